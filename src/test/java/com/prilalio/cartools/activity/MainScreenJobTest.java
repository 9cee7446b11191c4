/*
 * Robolectric tests for MainActivity3, the main screen with the home, square and me tabs, a car
 * drawer and a "+" popup, run against a local test server. setUp grants every permission in the
 * manifest, turns FeatureFlags on and clears the WeChat requests; tearDown destroys any activity a
 * test built and turns the flag back on. Tests log in through TestUsers, open the screen, then
 * click tabs, send back keys, open the drawer and pick cars, or tap popup entries. They check the
 * pager page, selection marks, started intents, toasts, the stored user, and the paths and
 * commands the server received. The RecyclerViews are measured and laid out by hand so their rows
 * exist as child views.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.TabPopBean;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

import app.net.VolleyHelper;
import app.util.FeatureFlags;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J2: the main screen - tabs with the login gate, back twice to leave, the car drawer and the "+" actions - against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    private StandInServer server;
    private Application app;
    private ActivityController<MainActivity3> controller;
    private MainActivity3 main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Reads the permissions the manifest requests and grants them all, so permission checks on
        // this screen succeed.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // FeatureFlags.enabled is static; it is set here and again in tearDown because
        // captureCommandsGoOnlyToAnOnlineDevice turns it off.
        FeatureFlags.enabled = true;
        WXAPIFactory.SENT_REQUESTS.clear();
    }

    @After
    public void tearDown() {
        // controller stays null if a test fails before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FeatureFlags.enabled = true;
        server.stop();
    }

    /** MainActivity3 as the splash (or the guide) opens it. */
    private void open() throws Exception {
        // An explicit Intent with no extras, the same form the splash uses; the exit test adds the
        // "exit" extra instead.
        controller = Robolectric.buildActivity(MainActivity3.class,
                new Intent(app, MainActivity3.class)).setup();
        main = controller.get();
        idle();
    }

    private static void idle() throws Exception {
        // Ten rounds of idling the looper with a 30 ms sleep, about 300 ms of real time, so
        // replies posted from network threads get run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Wraps TestServer.waitFor with a "timed out" message instead of a bare assertTrue.
        assertTrue("timed out", TestServer.waitFor(condition));
    }

    /** The back key (down, up) as the window hands it to the activity when no view of the screen takes it. */
    private void back() {
        // One DispatcherState for both events makes the up count as the end of the same press,
        // with main as both the callback and the target.
        KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(main, state, main);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(main, state, main);
    }

    /** Lets the drawer's slide run to its end (a frame moves it as the clock goes on). */
    private void settleDrawer() {
        // Thirty 20 ms steps move the clock 600 ms; calling computeScroll each step advances the
        // drawer's scroller, since no real draw pass does it here.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.drawerLayout.computeScroll();
        }
    }

    private List<String> popupTitles() {
        List<String> titles = new ArrayList<>();
        // Titles come from the popup adapter's data, so they are available even when rows are not
        // laid out; they also fill failure messages.
        for (TabPopBean bean : main.adapter.getData()) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    /** Opens the "+" popup and taps the entry with this title. */
    private void tapPlus(String title) throws Exception {
        main.findViewById(R.id.iv_middle_tab).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.pop_recyclerview);
        // Width exactly 1080 and height at most 1920, then layout, so the RecyclerView creates its
        // row views; without this getChildCount returns 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Clicks the first row whose tv_pop text matches, then idles so the action's replies
            // are handled.
            if (title.equals(((TextView) row.findViewById(R.id.tv_pop)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + title + " in " + popupTitles());
    }

    @Test
    public void withoutLoginTheSquareTabOpensAndTheOtherTabsAskForLogin() throws Exception {
        open();

        // Without a login the pager opens on page 2, the square tab.
        assertEquals(2, main.mViewPager.getCurrentItem());
        assertTrue(main.findViewById(R.id.rl_main3_tab_square).isSelected());
        // A gated tab starts LoginActivity and leaves the pager where it was.
        main.findViewById(R.id.rl_main3_tab_home).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, main.mViewPager.getCurrentItem());
        main.findViewById(R.id.rl_main3_tab_me).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logged in, every tab opens
        TestUsers.registerAndLogIn(server, "13800138001", "123456");
        // Logging in after the screen is open is enough, because the gate checks for a user when
        // the tab is clicked.
        main.findViewById(R.id.rl_main3_tab_me).performClick();
        assertEquals(3, main.mViewPager.getCurrentItem());
        // null confirms no login screen was started this time.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.rl_main3_tab_home).performClick();
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertTrue(main.findViewById(R.id.rl_main3_tab_home).isSelected());
        assertFalse(main.findViewById(R.id.rl_main3_tab_square).isSelected());
    }

    @Test
    public void anExitLaunchOnlyFinishes() throws Exception {
        controller = Robolectric.buildActivity(MainActivity3.class,
                new Intent(app, MainActivity3.class).putExtra("exit", true)).setup();
        main = controller.get();

        // With "exit" set, the activity is already finishing right after setup.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        open();

        // The first back only shows the toast; the second comes before any clock moves, well
        // inside three seconds, so the activity finishes.
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    /** The plates of the drawer's rows that show the select mark. */
    private List<String> markedCars() {
        RecyclerView list = main.carListView;
        // Lays out the drawer list, 840 wide by 1920 high, so its rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 840, 1920);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A visible ivSelect marks the current car.
            if (row.findViewById(R.id.ivSelect).getVisibility() == View.VISIBLE) {
                marked.add(((TextView) row.findViewById(R.id.vehicleNum)).getText().toString());
            }
        }
        return marked;
    }

    private int requests(String path) {
        // Counts exact matches of the path in server.received(), repeats included.
        int n = 0;
        for (String p : server.received()) {
            if (p.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** Opens the drawer with the home page's drawer button and picks the car at this position. */
    private void pickCar(int position) throws Exception {
        // The toggle opens the drawer and starts a car-list refresh, which the next assertion
        // sees.
        main.findViewById(R.id.drawer_toggle).performClick();
        assertTrue(main.swipeRefreshLayout.isRefreshing());
        settleDrawer();
        assertTrue(main.drawerLayout.isDrawerOpen(android.view.Gravity.START));
        waitFor(() -> !main.swipeRefreshLayout.isRefreshing());
        // the shown list reloads the pages; a home page still on its way for the old car would make that car
        // current again when it lands
        TestServer.waitForReplies();
        // Counting home/page requests before the pick lets the last assertion prove that a new one
        // was sent.
        int homeLoads = requests("home/page");
        // onItemClick is called directly with a null view, so only position selects the car.
        main.onItemClick(main.carListAdapter, null, position);
        settleDrawer();
        assertFalse(main.drawerLayout.isDrawerOpen(android.view.Gravity.START));
        // the home page reloads for the picked car
        TestServer.waitForReplies();
        // Strictly greater: at least one home page request was made after the pick.
        assertTrue(requests("home/page") > homeLoads);
    }

    @Test
    public void theDrawerListsTheCarsAndPicksTheCurrentOne() throws Exception {
        // Offline device first, online second; the current object 1001 is the online car, listed
        // as 粤B00002.
        TestUsers.registerAndLogIn(server, "13800138002", "123456", TestUsers.IMEI_OFFLINE, TestUsers.IMEI_ONLINE);
        assertEquals("1001", GlobalUserInfo.getUserInfo().getObjectidStr());
        open();
        assertEquals(0, main.mViewPager.getCurrentItem());

        main.findViewById(R.id.drawer_toggle).performClick();
        settleDrawer();
        waitFor(() -> !main.swipeRefreshLayout.isRefreshing());
        // Two cars, with the current 粤B00002 first and 粤B00001 second.
        assertEquals(2, main.carListAdapter.getData().size());
        assertEquals("粤B00002", main.carListAdapter.getData().get(0).getVehicleNum());
        assertEquals("粤B00001", main.carListAdapter.getData().get(1).getVehicleNum());
        // Only the current car carries the mark.
        assertEquals(java.util.Arrays.asList("粤B00002"), markedCars());
        // Closes the drawer, because pickCar opens it again with the toggle.
        main.toggleDrawer();
        settleDrawer();

        // Position 1 is 粤B00001, object 1002, which the user switches to.
        pickCar(1);

        assertEquals("1002", GlobalUserInfo.getUserInfo().getObjectidStr());
        // and in the stored user
        assertEquals("1002", UserInfo.getDao().queryBuilder().where()
                .eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query().get(0).getObjectidStr());
        // The mark has moved to the picked car.
        assertEquals(java.util.Arrays.asList("粤B00001"), markedCars());
        assertTrue(popupTitles().contains("远程实景"));
    }

    @Test
    public void theDrawerOpenedBeforeTheFirstListArrivesListsEachCarOnce() throws Exception {
        TestUsers.registerAndLogIn(server, "13800138005", "123456", TestUsers.IMEI_OFFLINE, TestUsers.IMEI_ONLINE);
        // a slow network: the list asked for on opening has not come back yet
        VolleyHelper.requestQueue.stop();
        // Opening queues the first car-list request while the queue is stopped.
        open();
        // Toggling the drawer asks for the list again before the first answer has come back.
        main.findViewById(R.id.drawer_toggle).performClick();
        VolleyHelper.requestQueue.start();
        TestServer.waitForReplies();

        // Two replies for the same list still give two cars, not four.
        assertEquals(2, main.carListAdapter.getData().size());
    }

    @Test
    public void tripShareFromThePlusPopupSharesTheTripLink() throws Exception {
        TestUsers.registerAndLogIn(server, "13800138003", "123456", TestUsers.IMEI_ONLINE);
        open();
        // Trip share needs the device info, so the test waits for it before tapping.
        waitFor(() -> main.deviceInfo != null);

        tapPlus("行程共享");
        waitFor(() -> !WXAPIFactory.SENT_REQUESTS.isEmpty());

        // The share first asks the server for the trip link at device/tripshare.
        assertTrue(server.received().contains("device/tripshare"));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        assertEquals(main.getString(R.string.trip_share_title), req.message.title);
        // The assertion message is the shared URL, which must point at the test server.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl, ((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(server.url()));
    }

    @Test
    public void captureCommandsGoOnlyToAnOnlineDevice() throws Exception {
        // With the flag off, the popup lists the capture entries asserted next.
        FeatureFlags.enabled = false;
        // Online device first, offline second; here the current car is the offline one.
        TestUsers.registerAndLogIn(server, "13800138004", "123456", TestUsers.IMEI_ONLINE, TestUsers.IMEI_OFFLINE);
        open();
        waitFor(() -> main.deviceInfo != null);
        assertTrue(popupTitles().toString(), popupTitles().containsAll(java.util.Arrays.asList("抓拍图片", "抓拍视频",
                "一键寻车", "位置共享", "行程共享", "发起接人", "敬请期待")));

        // the current car's device is offline
        tapPlus("抓拍图片");
        // Offline: a toast, and no photo command sent.
        assertEquals(main.getString(R.string.device_uninline_retry_later), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("device/cmd/photo"));

        // the online one picked in the drawer; opening the popup asks for its state again
        pickCar(1);
        // Opening the popup asks for the device state again; the wait holds until the online state
        // is in, then the popup is closed so tapPlus opens a fresh one.
        main.findViewById(R.id.iv_middle_tab).performClick();
        waitFor(() -> main.isDeviceInline);
        main.middlePopWindow.dismiss();

        tapPlus("抓拍图片");
        // The success dialog shows after the photo command.
        waitFor(() -> main.findCarSuccessDialog.isShowing());
        assertEquals(1, requests("device/cmd/photo"));
        // Commands are recorded per phone in order, so this list shows exactly one photo.
        assertEquals(java.util.Arrays.asList("photo"), server.commands("13800138004"));
        // Dismissing the dialog lets the next wait see it shown again for the video command.
        main.findCarSuccessDialog.dismiss();

        tapPlus("抓拍视频");
        waitFor(() -> main.findCarSuccessDialog.isShowing());
        // The video command is added after the photo, in order.
        assertEquals(java.util.Arrays.asList("photo", "video"), server.commands("13800138004"));
    }
}
