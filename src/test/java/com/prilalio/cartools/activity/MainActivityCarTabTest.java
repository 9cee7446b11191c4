/*
 * Robolectric tests that drive MainActivity's car tab against a local test server. Each test but
 * one calls openCarTab, which registers and logs in a new phone number with a device IMEI, builds
 * the activity, switches to the car page and waits until FragmentCar has the device info. The
 * tests then click rows and check labels, toasts, started intents, WeChat requests collected in
 * WXAPIFactory.SENT_REQUESTS, and the commands or destinations the server recorded for that phone.
 * Replies come back on Volley's threads, so tests poll with TestServer.waitFor or step the main
 * looper. setUp and tearDown reset the static state a test can leave behind.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.car.FragmentCar;
import com.prilalio.cartools.car.FragmentCarRecorder;
import com.prilalio.cartools.car.OilRechargeActivity;
import com.prilalio.cartools.pay.PayActivity;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J4: the other main screen (started by an Intent) - the car tab's recorder, navigation and driving-analysis
 * pages and service rows, and the old "me" list, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCarTabTest {

    /**
     * server comes from setUp; controller, main and car are set by openCarTab, and only controller
     * and main by the logged-out test, so car stays null there.
     */
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private FragmentCar car;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server from TestServer.start, and tearDown stops it.
        server = TestServer.start();
        // SENT_REQUESTS is static, so without this clear the fixed indexes get(0) and get(1) in
        // findCarSharesTrackingAndVoiceSearch could read requests sent by earlier tests.
        WXAPIFactory.SENT_REQUESTS.clear();
    }

    @After
    public void tearDown() {
        // System properties are process-wide; clearing this one keeps the spoken text set in
        // findCarSharesTrackingAndVoiceSearch out of later tests.
        System.clearProperty("stubs.speech.text");
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** MainActivity for a new user with the given car, on its car tab once the device info is in. */
    private void openCarTab(String phone, String imei) throws Exception {
        // The online or offline state the tab shows follows from the IMEI passed in (IMEI_ONLINE
        // or IMEI_OFFLINE), as the status assertions in the tests show.
        TestUsers.registerAndLogIn(server, phone, "abc123", imei);
        // setup() takes the activity through create, start and resume; the empty Intent carries no
        // extras.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = controller.get();
        main.findViewById(R.id.rl_main_tab_car).performClick();
        // Index 1 of the pager's adapter is the car page, the same index the click above should
        // have made current.
        car = (FragmentCar) ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(1);
        assertEquals(1, main.mViewPager.getCurrentItem());
        // Waiting for the score to leave "0" as well as for deviceInfo means the driving-analysis
        // reply has also reached the labels before any test reads them.
        assertTrue(TestServer.waitFor(() -> car.deviceInfo != null && !"0".equals(text(R.id.tv_score))));
    }

    /** Runs frames (the reply of a request waits for the frame the click asked for) until the condition holds. */
    private static boolean framesUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds of real time and returns false, so callers wrap the call in
        // assertTrue.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each step moves the looper clock 16 ms, about one 60 Hz frame, so a paused
            // Choreographer draws; the 5 ms real sleep gives Volley's threads time to post their
            // replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        return true;
    }

    /** Lets the clock run frame by frame (the paused Choreographer draws a frame per step). */
    private static void frames(Duration duration) {
        // Steps in 16 ms slices up to the duration: 6 s is 375 steps (6000 ms), 7 s is 438 steps
        // (7008 ms).
        for (long ms = 0; ms < duration.toMillis(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private FragmentCarRecorder recorder() {
        // Searches the car fragment's child fragments, not the pager, and returns the first
        // FragmentCarRecorder found.
        for (Fragment f : car.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentCarRecorder) {
                return (FragmentCarRecorder) f;
            }
        }
        // Failing with a message here is clearer than a later NullPointerException.
        throw new AssertionError("no recorder page");
    }

    @Test
    public void theCarTabShowsTheServersDeviceAnalysisAndServiceRows() throws Exception {
        // Every value asserted below is what the test server returns for IMEI_ONLINE; changing
        // that server data changes these expectations.
        openCarTab("13800000401", TestUsers.IMEI_ONLINE);
        assertEquals("设备状态：在线", text(R.id.tv_device_status));
        assertEquals("广东省深圳市福田区深南大道", text(R.id.tv_fragmentcar_address));
        // driving analysis: grade, sudden acceleration 4 and deceleration 2 in their own rows, service dates
        assertEquals("86", text(R.id.tv_score));
        assertEquals("4", text(R.id.tv_jijiasu_num));
        assertEquals("2", text(R.id.tv_jijiansu_num));
        assertEquals("3", text(R.id.tv_stopuncutoff_num));
        assertEquals("2420", text(R.id.tv_maintain_run));
        // the device's service rows; the maintain row is not offered yet
        assertEquals("您有0条违章记录", text(R.id.tv_illegal_search_content));
        assertEquals("加油卡充值享9.5折优惠", text(R.id.tv_oil_recharge_content));
        assertEquals("敬请期待", text(R.id.tv_car_maintain_content));
    }

    @Test
    public void theRecordingCommandReachesTheServerAndRingsFor12Seconds() throws Exception {
        openCarTab("13800000402", TestUsers.IMEI_ONLINE);
        // The recorder page is fetched before the click so its progressView can be read while the
        // ring runs.
        FragmentCarRecorder recorder = recorder();
        // frames only as the clock moves, so the 12 s ring can be watched
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.fl_shoot_btn).performClick();
        // framesUntil is used rather than TestServer.waitFor because, with the Choreographer
        // paused, nothing is drawn unless the clock is advanced.
        assertTrue(framesUntil(() -> "拍摄中".equals(text(R.id.tv_shoot))));
        // Exactly one command, "video", reached the server for this phone.
        assertEquals("[video]", server.commands("13800000402").toString());
        frames(Duration.ofSeconds(6));
        // After 6 of the 12 seconds the ring is about half full: 50 percent, within 1.
        assertEquals(50f, recorder.progressView.getPercent(), 1f);
        // 6000 ms plus 7008 ms is about 13 s, past the 12 s ring, so the label is back to its idle
        // text and the progress is 0.
        frames(Duration.ofSeconds(7));
        assertEquals("拍摄", text(R.id.tv_shoot));
        assertEquals(0f, recorder.progressView.getPercent(), 0.01f);
    }

    @Test
    public void anOfflineDeviceGetsNoRecordingCommand() throws Exception {
        openCarTab("13800000403", TestUsers.IMEI_OFFLINE);
        assertEquals("设备状态：离线", text(R.id.tv_device_status));
        // With the offline IMEI the click shows a toast and sends nothing.
        main.findViewById(R.id.fl_shoot_btn).performClick();
        assertEquals("设备不在线，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The server keeps commands per phone, so an empty list proves no command left for this
        // device.
        assertTrue(server.commands("13800000403").isEmpty());
    }

    @Test
    public void goHomeSendsTheSavedHomeToTheCarOrOpensTheAddressManager() throws Exception {
        openCarTab("13800000404", TestUsers.IMEI_ONLINE);
        // no home saved yet
        main.findViewById(R.id.rl_fragmentcar_gohome).performClick();
        // With no saved home, the tap opens AddressManagerActivity instead of sending a
        // destination.
        assertEquals(AddressManagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        final boolean[] saved = new boolean[1];
        // Saves a home POI with 113.9 as longitude and 22.5 as latitude; the latitude assertion
        // below reads 22.5 back.
        ServerApi.addPoi("家", 113.9, 22.5, "深圳市南山区科技园", new BaseCallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                saved[0] = true;
            }
        });
        assertTrue(TestServer.waitFor(() -> saved[0]));
        // Clearing deviceInfo means the wait below only passes once onRefresh has loaded a new
        // object carrying the home, not the stale one.
        car.deviceInfo = null;
        car.onRefresh();
        assertTrue(TestServer.waitFor(() -> car.deviceInfo != null && car.deviceInfo.getPoi_home() != null));
        // With a home saved, the same row now sends it to the car and confirms with a toast.
        main.findViewById(R.id.rl_fragmentcar_gohome).performClick();
        assertTrue(TestServer.waitFor(() -> "目的地已发送到车机".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> destination = server.destination("13800000404");
        assertEquals("深圳市南山区科技园", destination.get("desc"));
        // The server map holds a Number, so the value is read through doubleValue and compared
        // within 1e-6.
        assertEquals(22.5, ((Number) destination.get("lat")).doubleValue(), 1e-6);
    }

    @Test
    public void findCarSharesTrackingAndVoiceSearch() throws Exception {
        openCarTab("13800000405", TestUsers.IMEI_ONLINE);
        // Find car shows a dialog and sends a "photo" command; the wait needs both.
        main.findViewById(R.id.rl_fragmentcar_findcar).performClick();
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && server.commands("13800000405").contains("photo")));

        // the trip link from the server goes to WeChat
        main.findViewById(R.id.rl_fragmentcar_drivingshare).performClick();
        assertTrue(TestServer.waitFor(() -> !WXAPIFactory.SENT_REQUESTS.isEmpty()));
        // Index 0 is this test's trip share because setUp emptied the list.
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.contains("tracks/monitor.aspx?objectid="));
        assertEquals("我的行程", share.message.title);

        // the car's location page goes to WeChat too; the address row opens the tracking page
        main.findViewById(R.id.rl_fragmentcar_locationsend).performClick();
        // get(1) is read without waiting, so the test expects the location share to be sent during
        // the click itself.
        SendMessageToWX.Req location = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(1);
        assertEquals(ServerApi.getCarLocationUrl(), ((WXWebpageObject) location.message.mediaObject).webpageUrl);
        main.findViewById(R.id.rl_fragmentcar_address).performClick();
        Intent tracking = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity takes the started intents in order; the loop skips every other
        // activity until LocationMonitorActivity, and leaves tracking null if none was started.
        while (tracking != null && !LocationMonitorActivity.class.getName().equals(tracking.getComponent().getClassName())) {
            tracking = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(tracking.getStringExtra("url").contains("tracks/monitor.aspx?objectid="));

        // what the user says becomes the destination search
        System.setProperty("stubs.speech.text", "深圳北站");
        main.findViewById(R.id.iv_fragmentcar_void_search).performClick();
        // Running the main looper lets the posted speech result start the search activity before
        // the intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(main).getNextStartedActivity();
        while (search != null && !DestinationOrderSearchActivity.class.getName().equals(search.getComponent().getClassName())) {
            search = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("深圳北站", search.getStringExtra("key"));
    }

    @Test
    public void serviceRowsOpenTheirPages() throws Exception {
        openCarTab("13800000406", TestUsers.IMEI_ONLINE);
        // Each row starts one activity, and the intents are taken one per click in the same order.
        main.findViewById(R.id.rl_oil_recharge).performClick();
        assertEquals(OilRechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_data_recharge).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_illegal_search).performClick();
        Intent illegal = shadowOf(main).getNextStartedActivity();
        // The violation and score rows open a web page whose address is passed in the url extra.
        assertTrue(illegal.getStringExtra("url").contains("illegalsearch.aspx"));
        main.findViewById(R.id.rl_chewuguanli).performClick();
        Intent score = shadowOf(main).getNextStartedActivity();
        assertTrue(score.getStringExtra("url").contains("znml/H5/score/sco-drive.aspx"));
        assertEquals("驾驶评分", score.getStringExtra("title"));
    }

    @Test
    public void theMeListShowsTheUserAndOpensItsRows() throws Exception {
        openCarTab("13800000407", TestUsers.IMEI_ONLINE);
        // a nickname set elsewhere (the account screen) reaches the list from the server
        final boolean[] named = new boolean[1];
        // Sets the nickname on the server for the logged-in user; the other fields passed are the
        // same in the next test.
        ServerApi.updateUserInfo(main, com.prilalio.cartools.GlobalUserInfo.getUserInfo().getUserid(), "老王", null, 1,
                "深圳", new BaseCallback() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        named[0] = true;
                    }
                });
        assertTrue(TestServer.waitFor(() -> named[0]));
        main.findViewById(R.id.rl_main_tab_person).performClick();
        // back on the screen (the nickname was changed on another one): the list asks the server again
        controller.pause().resume();
        assertTrue(TestServer.waitFor(() -> "老王".equals(text(R.id.tv_nickname))));
        main.findViewById(R.id.rl_person_more).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the recharge history of the car's SIM card (kept when the car tab loaded the device)
        main.findViewById(R.id.rl_person_recharge).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        // The iccid in the url comes from the device info the car tab loaded, not from a request
        // made by the me list.
        assertTrue(history.getStringExtra("url").endsWith("html/terminal/payrecord.aspx?iccid=89860000000000000001"));
        assertEquals("流量充值记录", history.getStringExtra("title"));
    }

    @Test
    public void leavingTheScreenBeforeTheMeListsUserInfoArrivesIsQuiet() throws Exception {
        openCarTab("13800000409", TestUsers.IMEI_ONLINE);
        final boolean[] named = new boolean[1];
        ServerApi.updateUserInfo(main, com.prilalio.cartools.GlobalUserInfo.getUserInfo().getUserid(), "老王", null, 1,
                "深圳", new BaseCallback() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        named[0] = true;
                    }
                });
        assertTrue(TestServer.waitFor(() -> named[0]));
        // Draining replies first leaves only the request that resume starts still pending.
        TestServer.waitForReplies();
        // back on the screen the me list asks for the user again; the user leaves before the slow server answers
        synchronized (server) {
            controller.pause().resume();
            controller.pause().stop().destroy();
        }
        TestServer.waitForReplies();
        // The test passes if destroying the screen before that reply raises nothing and the
        // nickname already stored in GlobalUserInfo is still there.
        assertEquals("老王", com.prilalio.cartools.GlobalUserInfo.getUserInfo().getAliasname());
    }

    @Test
    public void withNobodyLoggedInTheMeListOffersTheLogin() throws Exception {
        // No user is registered here; the server from setUp runs but has no session for this
        // screen.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = controller.get();
        main.findViewById(R.id.rl_main_tab_person).performClick();
        // With nobody logged in, the nickname row shows the login text instead.
        assertEquals(main.getString(R.string.login), text(R.id.tv_nickname));
    }

    @Test
    public void aShakeAlarmPushShowsTheShakeAlarmDialogThatOpensThePhoto() throws Exception {
        openCarTab("13800000408", TestUsers.IMEI_ONLINE);
        // as EventInfoGetService posts a pushed shake alarm (type 102)
        EventBus.getDefault().post(new BusEvent("event_message_received_shake_alarm_push", new PhotoInfo()));
        // The dialog read here is the latest one shown, which the title check identifies as the
        // shake alarm dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.shake_alarm), ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirm opens PictureBrowserActivity.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(PictureBrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
