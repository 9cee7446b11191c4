/*
 * Robolectric tests of the service tab on MainActivity3 (ServicePageFragment) and of
 * SubmitPhoneActivity, run against a StandInServer with a logged-in user. openServiceTab builds
 * the main screen, clicks the tab and polls until the fragment exists, has parsed serviceInfo and
 * the server has logged a ServerApi.PATH_OBJECT_EX request. A test that needs a stored number
 * calls setTel before opening the tab, so that the first load already includes it. Results that
 * Robolectric does not route on its own, the result of SubmitPhoneActivity and the started call or
 * browser Intents, are handed over or read back by the test itself.
 */
package com.prilalio.cartools.servicepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J25 / J26: the service tab of the main screen against the stand-in server - banner, contact numbers (set one,
 * call one), link tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePageTest {

    private StandInServer server;
    /**
     * Assigned in openServiceTab; the tests then read the activities it starts through its shadow.
     */
    private MainActivity3 main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Each test logs in a new account, so the numbers it stores start out unset.
        TestUsers.registerAndLogIn(server, "13800000101", "abc123", TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** The main screen with its service tab chosen and the service page loaded. */
    private ServicePageFragment openServiceTab() throws Exception {
        // A new MainActivity3 for each call, taken through setup() so the tab views exist before
        // the click.
        main = Robolectric.buildActivity(MainActivity3.class, new Intent()).setup().get();
        main.findViewById(R.id.rl_main3_tab_service).performClick();
        // A one-element array lets the polling lambda store the fragment it finds, since a lambda
        // can only capture effectively final locals.
        final ServicePageFragment[] page = new ServicePageFragment[1];
        assertTrue(TestServer.waitFor(() -> {
            // The fragment list is scanned again on every poll because the fragment may not be
            // attached on the first pass; when several match, the last one wins.
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ServicePageFragment) {
                    page[0] = (ServicePageFragment) f;
                }
            }
            // The page counts as loaded only once both the parsed serviceInfo and the server's log
            // of PATH_OBJECT_EX are in place.
            return page[0] != null && page[0].serviceInfo != null
                    && server.received().contains(ServerApi.PATH_OBJECT_EX);
        }));
        return page[0];
    }

    private void setTel(String cType, String tel) throws Exception {
        final boolean[] done = new boolean[1];
        // Sends the number straight through ServerApi and blocks the test until the reply reaches
        // onResponse.
        ServerApi.setServiceTel(cType, tel, new BaseCallback() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                done[0] = true;
            }
        });
        assertTrue(TestServer.waitFor(() -> done[0]));
    }

    @Test
    public void serviceTabShowsBannerAndNumbersAndCallsASetNumber() throws Exception {
        // Stored before the tab opens, so the first load of the page already carries the 4S
        // number.
        setTel("tel4s", "075512345678");
        ServicePageFragment page = openServiceTab();

        // the server's banner: one page carrying the ad's url
        ViewPager banner = (ViewPager) page.mView.findViewById(R.id.banner_viewPager);
        // One banner page for the single ad the server returns; the ad's URL is read back from the
        // fragment's list.
        assertEquals(1, banner.getAdapter().getCount());
        assertTrue(page.getList().get(0).getUrl().endsWith("znml/H5/service/maintain.html"));
        // the numbers: the one set, the others unset
        assertEquals("075512345678", ((TextView) page.mView.findViewById(R.id.tv_4s)).getText().toString());
        // The insurance row has no number yet, so it shows the unset text.
        assertEquals("未设置", ((TextView) page.mView.findViewById(R.id.tv_insure)).getText().toString());

        // a set number asks for the call permission, confirms, then calls
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // CALL_PHONE is granted just before, so the click on the 4S row goes straight to the
        // confirm dialog.
        page.mView.findViewById(R.id.rl_4s).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("是否拨打4S电话", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming starts an ACTION_CALL Intent whose data is the stored number with a tel:
        // prefix.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075512345678", call.getDataString());
    }

    @Test
    public void linkTilesOpenTheirPages() throws Exception {
        ServicePageFragment page = openServiceTab();
        // The traffic-violation tile opens BrowserActivity, passing the page address in the url
        // extra.
        page.mView.findViewById(R.id.ll_weizhang).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("znml/H5/wxpage/service/illegalsearch.aspx"));
        // the banner page opens the ad's page
        ViewPager banner = (ViewPager) page.mView.findViewById(R.id.banner_viewPager);
        // The first child of the banner pager is its single page; its click must open the same URL
        // the fragment's list holds.
        banner.getChildAt(0).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getList().get(0).getUrl(), intent.getStringExtra("url"));
    }

    @Test
    public void aNumberIsSetOnSubmitPhoneAndShownInItsRow() throws Exception {
        ServicePageFragment page = openServiceTab();
        // a row without a number opens the number screen for its type
        page.mView.findViewById(R.id.rl_insure).performClick();
        // The insurance row has no number, so its click opens SubmitPhoneActivity instead of the
        // call dialog; its type code baoxian plays the part that tel4s plays for the 4S row.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitPhoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("baoxian", intent.getStringExtra("cType"));

        // Built from the captured Intent so the cType extra reaches the submit screen.
        ActivityController<SubmitPhoneActivity> controller = Robolectric.buildActivity(SubmitPhoneActivity.class, intent).setup();
        final SubmitPhoneActivity submit = controller.get();
        submit.imeiEditText.setText("95511");
        // Sends through the menu handler, as the send button would; the screen finishes only after
        // the server has accepted the number, and it leaves result code 100.
        submit.onMenuClick(R.id.send);
        assertTrue(TestServer.waitFor(submit::isFinishing));
        assertEquals("号码绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(submit).getResultCode());

        // the result fills the row; the server keeps the number for the next load
        page.onActivityResult(100, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        // Robolectric does not deliver the result to the fragment, so it is passed by hand with
        // 100 as the request code; the row then shows the new number without reloading.
        assertEquals("95511", ((TextView) page.mView.findViewById(R.id.tv_insure)).getText().toString());
        // A reload must read the number back from the server under the entry name that tel
        // matches.
        page.onRefresh();
        assertTrue(TestServer.waitFor(() -> "95511".equals(tel(page.serviceInfo, "保险号码"))));
    }

    @Test
    public void anEmptyNumberIsRefused() throws Exception {
        // Opened directly with no number typed, for the 4S type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitPhoneActivity.class).putExtra("cType", "tel4s");
        SubmitPhoneActivity submit = Robolectric.buildActivity(SubmitPhoneActivity.class, intent).setup().get();
        // Counting the server's log before and after shows whether any request went out.
        int before = server.received().size();
        submit.onMenuClick(R.id.send);
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());
        // An empty number is refused locally: a toast, the screen stays open, and the server
        // receives nothing.
        assertEquals(before, server.received().size());
    }

    private static String tel(com.prilalio.cartools.servicepage.bean.ServiceInfoBean info, String name) {
        // Linear scan of the parsed telList for the first entry whose name matches; returns null
        // when none does, which the polling caller reads as not yet saved.
        for (com.prilalio.cartools.servicepage.bean.ServiceInfoBean.ResultBean.TelListBean t : info.getResult().getTelList()) {
            if (name.equals(t.getName())) {
                return t.getTel();
            }
        }
        return null;
    }
}
