/*
 * Robolectric tests of the first page of MainActivity3's pager, each run against a StandInServer
 * started in setUp and stopped in tearDown, with the phone position fixed through system
 * properties and the location, phone-state and storage permissions granted up front. Every test
 * first registers and logs in its own phone number, then builds the activity and reaches the home
 * tab's view through homeTab. openHome waits until that view exists and its weather row is visible
 * before a test reads any text. The tests cover the server's data, the cached page with the server
 * down, where the tiles lead, find-car routing, the no-device state, a start from a notification
 * and leaving before the replies come.
 */
package com.prilalio.cartools.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.text;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.LocationMonitorActivity;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.service.EventInfoGetService;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;
import testutil.Screens;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J20: the home tab (MainActivity3's first page) against the stand-in server and the AMap location stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /**
     * Started anew before each test and stopped after it;
     * theCachedPageIsShownFirstAndAFailedRefreshStopsTheSpinner also stops it mid-test so that
     * later requests fail.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // the phone is in Guangzhou; the car (device 860000000000001) stands in Shenzhen
        System.setProperty("stubs.location.lat", "23.1291");
        System.setProperty("stubs.location.lng", "113.2644");
        System.setProperty("stubs.location.city", "广州市");
        // Granted on the application before any activity is built, so permission checks made while
        // the screens start see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The properties are cleared as well as the server stopped, so the fixed position does not
        // carry over into other test classes run in the same JVM.
        server.stop();
        System.clearProperty("stubs.location.lat");
        System.clearProperty("stubs.location.lng");
        System.clearProperty("stubs.location.city");
    }

    /**
     * Item 0 of the pager adapter is the home tab; a fragment's getView is null until its view is
     * created, which is why openHome checks for null before looking up ll_weather.
     */
    private static View homeTab(MainActivity3 activity) {
        return MainActivity3.getPagerAdapter(activity).getItem(0).getView();
    }

    /**
     * setup runs create, start and resume; the tab is treated as loaded once its weather row is
     * visible, and the assertion fails the test if waitFor reports that this never happened.
     */
    private MainActivity3 openHome() throws Exception {
        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class).setup().get();
        assertTrue(TestServer.waitFor(() -> homeTab(activity) != null
                && homeTab(activity).findViewById(R.id.ll_weather).getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Whole days from now until the given time, rounded up as the tiles are expected to show them;
     * a date 36.2 days ahead gives "37". It is computed when the assertion runs, so the
     * expectation follows the clock.
     */
    private static String daysUntil(String date) throws Exception {
        // The string is parsed in the default time zone, and the difference is in milliseconds.
        long l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() - System.currentTimeMillis();
        // Dividing by 86400000.0 keeps the fraction so ceil can round a partial day up; a date
        // already passed gives zero or a negative count.
        return String.valueOf((int) Math.ceil(l / (1000 * 60 * 60 * 24.0)));
    }

    @Test
    public void homeTabShowsTheServersDataAndTheWeatherWhereThePhoneIs() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000001", "secret1", TestUsers.IMEI_ONLINE);
        View home = homeTab(openHome());
        // the SIM card: card type 1, then its details (status 1: a package is active)
        assertTrue(TestServer.waitFor(() -> "位置定位服务".equals(text(home, R.id.tvPackage))));

        // Read without a further wait: the tvPackage wait above is the point from which the page
        // data is taken as shown.
        assertEquals("粤B00001", text(home, R.id.tv_customactionbar_title));
        assertEquals("在线", text(home, R.id.tvDeviceStatus));
        assertEquals("未启动", text(home, R.id.tvCarstatus));
        assertEquals("广东省深圳市福田区深南大道", text(home, R.id.tv_address));
        assertEquals("35", text(home, R.id.mileage));
        assertEquals("86", text(home, R.id.tvScore));
        assertEquals("你是驾驶高手，真的不好意思再给你说驾驶技巧了。", text(home, R.id.tvComment));
        assertEquals("2420", text(home, R.id.nextMaintainMileage));
        // data.json: insurance due 2030-11-15, inspection 2031-03-01; each tile shows its own date
        assertEquals(daysUntil("2030-11-15 00:00:00"), text(home, R.id.nextInsureDate));
        assertEquals(daysUntil("2031-03-01 00:00:00"), text(home, R.id.nextInspecDate));
        assertEquals("春季保养", text(home, R.id.tv_compagin_title));
        // the weather is asked for at the stand-in fix, so it names the phone's city, not the car's
        assertEquals("广州", text(home, R.id.tv_city));
        assertEquals("27°", text(home, R.id.tvAvgTemperature));
        assertEquals("7.62", text(home, R.id.No93Price));
    }

    @Test
    public void theCachedPageIsShownFirstAndAFailedRefreshStopsTheSpinner() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000002", "secret2", TestUsers.IMEI_ONLINE);
        // The first visit fills the cache that the second start is expected to show.
        openHome();
        // With the server down, every request from the second start fails, so any text on the tab
        // must come from the cache.
        server.stop();

        MainActivity3 again = Robolectric.buildActivity(MainActivity3.class).setup().get();
        View home = homeTab(again);
        // Checked straight after setup, with no wait, so the cached values must already be in
        // place before any reply.
        assertEquals("粤B00001", text(home, R.id.tv_customactionbar_title));
        assertEquals("86", text(home, R.id.tvScore));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.swiprefresh);
        // The spinner has to stop even though the refresh failed, and the cached title must still
        // be there afterwards.
        assertTrue(TestServer.waitFor(() -> !refresh.isRefreshing()));
        assertEquals("粤B00001", text(home, R.id.tv_customactionbar_title));
    }

    @Test
    public void theTilesOpenTheirPages() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000003", "secret3", TestUsers.IMEI_ONLINE);
        View home = homeTab(openHome());
        // with a package active the score and trip tiles open their reports
        assertTrue(TestServer.waitFor(() -> "位置定位服务".equals(text(home, R.id.tvPackage))));
        // Forgets the screens started while loading, so nextStarted returns only those caused by
        // the clicks below, in click order.
        Screens.clearStarted();

        home.findViewById(R.id.llNav).performClick();
        assertEquals(HomeNavActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        home.findViewById(R.id.ll_insure).performClick();
        Intent insure = Screens.nextStarted();
        assertEquals(BrowserActivity.class.getName(), insure.getComponent().getClassName());
        // The same object id 1001 appears in the insurance, drive-score and location urls checked
        // below.
        assertTrue(insure.getStringExtra("url").endsWith("verhicleManagment.aspx?objectid=1001&showIndex=2"));

        home.findViewById(R.id.llDrive).performClick();
        assertTrue(Screens.nextStarted().getStringExtra("url").endsWith("score/sco-drive.aspx?objectId=1001"));

        // The campaign tile is found by its title text, not by an id.
        Screens.clickText(home, "春季保养");
        assertTrue(Screens.nextStarted().getStringExtra("url").endsWith("examplecar.api/znml/H5/ad/1.html"));

        home.findViewById(R.id.cvLocation).performClick();
        Intent location = Screens.nextStarted();
        assertEquals(LocationMonitorActivity.class.getName(), location.getComponent().getClassName());
        assertTrue(location.getStringExtra("url").endsWith("tracks/monitor.aspx?objectid=1001"));
    }

    @Test
    public void findCarFromThePlusPopupNavigatesFromThePhoneToTheCar() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000004", "secret4", TestUsers.IMEI_ONLINE);
        MainActivity3 activity = openHome();
        // Opens the plus popup from the middle tab button.
        activity.findViewById(R.id.iv_middle_tab).performClick();
        View popup = MainActivity3.getMiddlePopWindow(activity).getContentView();
        // The find-car entry is awaited together with the device/home request, then pending
        // replies are drained so none arrives after clearStarted.
        assertTrue(TestServer.waitFor(() -> server.received().contains("device/home")
                && Screens.viewWithText(popup, "一键寻车") != null));
        TestServer.waitForReplies();
        Screens.clearStarted();

        Screens.clickText(popup, "一键寻车");
        // The route screen may start later, so the lambda returns false until an intent appears;
        // the assertions inside it then fail the test at once instead of being retried.
        assertTrue(TestServer.waitFor(() -> {
            Intent i = Screens.nextStarted();
            if (i == null) return false;
            assertEquals(AmapRouteActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("我的位置", i.getStringExtra(AmapNaviPage.EXTRA_START_NAME));
            // The start point must equal the fixed phone latitude to within 1e-6, while the end
            // point only gets a tolerance of 0.01.
            assertEquals(23.1291, i.getDoubleExtra(AmapNaviPage.EXTRA_START_LAT, 0), 1e-6);
            assertEquals("设备位置", i.getStringExtra(AmapNaviPage.EXTRA_END_NAME));
            // the car's GPS position, converted for the map (a shift of a few hundred metres at most)
            assertEquals(22.5431, i.getDoubleExtra(AmapNaviPage.EXTRA_END_LAT, 0), 0.01);
            assertEquals(114.0579, i.getDoubleExtra(AmapNaviPage.EXTRA_END_LNG, 0), 0.01);
            return true;
        }));
    }

    @Test
    public void withoutADeviceTheTabOffersToAddOne() throws Exception {
        // No IMEI is passed here, so this user has no device.
        TestUsers.registerAndLogIn(server, "13800000005", "secret5");
        // openHome is not used because it waits for the weather row; the empty state is checked
        // straight after setup.
        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class).setup().get();
        View home = homeTab(activity);
        assertNotNull(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.content).getVisibility());
        Screens.clearStarted();
        // The add button opens the barcode scanner screen.
        home.findViewById(R.id.btn_add).performClick();
        assertEquals(ZbarScanActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNoticeTappedOnTheNextStartOpensTheSquareOverTheCachedHomeTab() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000006", "secret6", TestUsers.IMEI_ONLINE);
        View first = homeTab(openHome());
        // card type 1 and its details are kept for the next start
        assertTrue(TestServer.waitFor(() -> "位置定位服务".equals(text(first, R.id.tvPackage))));
        // Drains the first visit's replies so they do not overlap the second start.
        TestServer.waitForReplies();

        // the notification opens the square tab; the home tab is made off-screen from the cache
        MainActivity3 again = Robolectric.buildActivity(MainActivity3.class,
                EventInfoGetService.createMainActivityIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The notification intent puts the pager on index 2, the square tab, not on the home tab.
        assertEquals(2, again.mViewPager.getCurrentItem());
        TestServer.waitForReplies();
        // Read without moving the pager, which works only because the off-screen home tab has been
        // built.
        assertEquals("位置定位服务", text(homeTab(again), R.id.tvPackage));
    }

    @Test
    public void leavingTheScreenBeforeTheRepliesArriveIsQuiet() throws Exception {
        TestUsers.registerAndLogIn(server, "13800000007", "secret7", TestUsers.IMEI_ONLINE);
        View first = homeTab(openHome());
        assertTrue(TestServer.waitFor(() -> "位置定位服务".equals(text(first, R.id.tvPackage))));
        TestServer.waitForReplies();

        // the next start asks for the page, the card and the weather; the user leaves before the slow server answers
        synchronized (server) {
            // The activity is built and fully torn down while the server object's monitor is held,
            // so destroy has already run when the block releases it.
            ActivityController<MainActivity3> again = Robolectric.buildActivity(MainActivity3.class).setup();
            again.pause().stop().destroy();
        }
        // The replies that arrive after destroy are let through before the check below.
        TestServer.waitForReplies();
        // A fresh start afterwards must still load and show the title.
        assertEquals("粤B00001", text(homeTab(openHome()), R.id.tv_customactionbar_title));
    }
}
