package com.prilalio.cartools.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.car.FragmentCar;
import com.prilalio.kkcar.R;
import com.prilalio.kkcar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J28: the data-recharge page from the car tab, WeChat pay from the page, and the pay-state polling after a pay
 * result: unpaid on the server gives pay_failed after the retries, paid gives pay_success.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        WXAPIFactory.SENT_REQUESTS.clear();
        TestUsers.registerAndLogIn(server, "13800000301", "abc123", TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** The data-recharge row of the car tab on the other main screen, tapped once the device info is in. */
    private PayActivity openFromCarTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        final FragmentCar car = (FragmentCar) ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(1);
        assertTrue(TestServer.waitFor(() -> car.deviceInfo != null));
        main.findViewById(R.id.rl_data_recharge).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // the terminal page of the car's SIM card
        WebView page = (WebView) ((ViewGroup) pay.mWebView).getChildAt(0);
        assertEquals(intent.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        assertTrue(intent.getStringExtra("url").contains("html/terminal/searchsims.aspx?fromapp=h5"));
        assertTrue(intent.getStringExtra("url").endsWith("iccid=89860000000000000001"));
        return pay;
    }

    /**
     * What the buy button's script on the SIM page does (the stand-in serves it: StandInServer.simPage; Robolectric
     * runs no page script): the order on the server, then android.wxPay(order).
     */
    private String payFromPage(PayActivity pay, String orderno) throws Exception {
        final JSONObject[] order = new JSONObject[1];
        JSONArray items = new JSONArray().put(new JSONObject().put("id", 1).put("type", 1).put("name", "流量包")
                .put("price", 1000).put("remark", "流量充值"));
        ServerApi.payOrder(orderno, items, 1, new BaseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                order[0] = response.optJSONObject("result");
            }
        });
        assertTrue(TestServer.waitFor(() -> order[0] != null));
        pay.wxPay(order[0].put("ordernum", orderno).toString());
        shadowOf(Looper.getMainLooper()).idle();
        return order[0].getString("prepayid");
    }

    /** WeChat's answer to the pay request, as the pay stand-in sends it but with the payment made. */
    private static Intent paidAnswer(Intent answer) {
        return new Intent(answer).putExtra("stub_wxapi_errcode", 0);
    }

    /** Runs the main looper with its clock moving (the retries are delayed) until the condition holds. */
    private static boolean advanceUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return true;
    }

    private int orderQueries() {
        int n = 0;
        for (String path : server.received()) {
            if (ServerApi.PATH_ORDER_STATE.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aPayResultTheServerCallsUnpaidEndsInPayFailed() throws Exception {
        PayActivity pay = openFromCarTab();
        String prepayid = payFromPage(pay, "DATA0001");
        assertEquals(prepayid, ((PayReq) WXAPIFactory.SENT_REQUESTS.get(0)).prepayId);

        // the pay stand-in answers unpaid: the pay result screen closes and nothing is queried
        Intent answer = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, orderQueries());

        // a paid answer reaches the page; the server still says unpaid: the first query and 10 retries, then pay_failed
        Robolectric.buildActivity(WXPayEntryActivity.class, paidAnswer(answer)).setup();
        assertTrue(advanceUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(11, orderQueries());
    }

    @Test
    public void aPaidOrderShowsPaySuccessAndReloadsThePage() throws Exception {
        PayActivity pay = openFromCarTab();
        payFromPage(pay, "DATA0002");
        Intent answer = shadowOf(pay).getNextStartedActivity();
        server.markPaid("DATA0002");
        Robolectric.buildActivity(WXPayEntryActivity.class, paidAnswer(answer)).setup();
        assertTrue(TestServer.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, orderQueries());
    }

    @Test
    public void aPayResultOfAnotherOrderIsIgnored() throws Exception {
        PayActivity pay = openFromCarTab();
        payFromPage(pay, "DATA0003");
        Intent answer = shadowOf(pay).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, paidAnswer(answer).putExtra("stub_wxapi_prepayid", "wx0")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, orderQueries());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
