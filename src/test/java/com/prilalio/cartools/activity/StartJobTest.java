/*
 * Covers the launch path. The launcher intent is resolved through the package manager and used to
 * build SplashActivity. The splash either shows a cached ad with a countdown and skip button, or
 * starts the next screen after about six seconds. The first-use preference decides whether that
 * next screen is the guide or MainActivity3. Time moves by idling the main looper with the
 * choreographer paused, and short real sleeps let background network and image work post back. One
 * test turns FeatureFlags.enabled off, so setUp and tearDown set it back to true.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.CartoolsApplication;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.bean.SplashAdInfo;
import com.prilalio.kkcar.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import app.util.FeatureFlags;
import app.util.PreferenceUtil2;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J1: the start - CartoolsApplication, the launcher SplashActivity (cached ad with its countdown, skip, the 6 s
 * fallback), the first-use guide, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // animations move with the clock, as on a phone
        ShadowChoreographer.setPaused(true);
        // The first test's guide has two pages with the flag on. The last test turns it off and
        // sees five.
        FeatureFlags.enabled = true;
    }

    @After
    public void tearDown() {
        FeatureFlags.enabled = true;
        server.stop();
    }

    private static void advance(long millis) {
        // Runs every main-looper task due within the given span of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher activity, started as the launcher starts it. */
    private SplashActivity launch() {
        // Restricted to this package, so only the app's own launcher entries resolve.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // the app's two launcher entries: SplashActivity and the car-tab main screen
        List<String> launchers = new java.util.ArrayList<>();
        for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
            launchers.add(launcher.activityInfo.name);
        }
        assertEquals(2, launchers.size());
        assertTrue(launchers.contains(MainActivity.class.getName()));
        assertTrue(launchers.contains(SplashActivity.class.getName()));
        // The same launcher intent, given an explicit class, starts the splash as a launcher
        // would.
        return Robolectric.buildActivity(SplashActivity.class, main.setClassName(app, SplashActivity.class.getName()))
                .setup().get();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so tests can assert that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Builds the JSON the splash reads from peference_splash_ad_info. isshow 0 with flag 1 inside
     * the date window shows the ad, while an expired window, or isshow 1 with flag 0, does not.
     * delary is fixed at 3.
     */
    private static String cachedAd(String imgurl, int isshow, int flag, String startdate, String enddate) {
        SplashAdInfo ad = new SplashAdInfo();
        ad.setImgurl(imgurl);
        ad.setIsshow(isshow);
        ad.setFlag(flag);
        ad.setStartdate(startdate);
        ad.setEnddate(enddate);
        ad.setDelary(3);
        return JSON.toJSONString(ad);
    }

    @Test
    public void theFirstStartGoesThroughTheGuideAndTheSecondStraightToTheMainScreen() throws Exception {
        assertTrue(app instanceof CartoolsApplication);

        SplashActivity splash = launch();
        // Up to 61 steps of 100 ms, or 6.1 s of clock, stopping early once a screen starts. peek
        // leaves the intent for the get below.
        for (int i = 0; i < 61 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            advance(100);
            Thread.sleep(20);
        }
        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // On first use the guide has two pages and no skip button.
        assertEquals(View.GONE, guide.findViewById(R.id.skip).getVisibility());
        // Jumps straight to the last page without scrolling, then idles so that page is laid out.
        pager.setCurrentItem(1, false);
        advance(100);
        // only the last page has the start button
        View start = null;
        int starts = 0;
        // Checks each retained page. Exactly one visible start button proves only the last page
        // has it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.tv_start);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
                starts++;
            }
        }
        assertEquals(1, starts);
        start.performClick();
        assertEquals(MainActivity3.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
        // Read with default true, so this proves the guide stored false.
        assertFalse(PreferenceUtil2.getBoolean("peference_first_use_app", true));

        // the splash asked the server for its ad and keeps it for the next start
        assertTrue(server.received().contains("splash/ad"));
        assertEquals(server.url() + "files/ad.jpg", JSON.parseObject(
                PreferenceUtil2.getString("peference_splash_ad_info", ""), SplashAdInfo.class).getImgurl());

        SplashActivity second = launch();
        // The first-use flag is now off, and 6.1 s is past the six-second fallback, so the guide
        // is skipped and the main screen opens.
        advance(6100);
        assertEquals(MainActivity3.class.getName(), started(second));
    }

    @Test
    public void aCachedAdShowsWithItsCountdownAndSkipLeavesAtOnce() throws Exception {
        PreferenceUtil2.commitBoolean("peference_first_use_app", false);
        // An ad that is to be shown, with a date window around the present, and its image on the
        // server.
        PreferenceUtil2.commitString("peference_splash_ad_info",
                cachedAd(server.url() + "files/ad.jpg", 0, 1, "2024-01-01", "2099-12-31"));

        SplashActivity splash = launch();
        // the image loader hands the picture over on the main thread's clock
        for (int i = 0; i < 100 && splash.countdownAnimator == null; i++) {
            advance(10);
            Thread.sleep(30);
        }
        assertNotNull(splash.countdownAnimator);
        assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.iv_ad)).getDrawable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_jump_to_main).getVisibility());
        // Half a second later the ring has moved and the splash has not yet left.
        advance(500);
        assertTrue(((com.timqi.sectorprogressview.ColorfulRingProgressView) splash.findViewById(R.id.progress)).getPercent() > 0);
        assertNull(started(splash));

        splash.findViewById(R.id.fl_jump_to_main).performClick();
        assertEquals(MainActivity3.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAdOutsideItsDatesOrNotToBeShownLeavesTheSplashToTheFallback() throws Exception {
        PreferenceUtil2.commitBoolean("peference_first_use_app", false);
        // Two ads that must not show: one whose date window has ended, and one with isshow 1 and
        // flag 0.
        for (String ad : new String[]{
                cachedAd(server.url() + "files/ad.jpg", 0, 1, "2020-01-01", "2020-12-31"),
                cachedAd(server.url() + "files/ad.jpg", 1, 0, "2024-01-01", "2099-12-31")}) {
            PreferenceUtil2.commitString("peference_splash_ad_info", ad);
            // the server's ad that arrives meanwhile is only kept for the next start
            SplashActivity splash = launch();
            // Ten steps of 500 ms reach 5 s, still before the fallback, so nothing may have
            // started.
            for (int i = 0; i < 10; i++) {
                advance(500);
                Thread.sleep(30);
            }
            assertNull(splash.countdownAnimator);
            assertEquals(View.GONE, splash.findViewById(R.id.fl_jump_to_main).getVisibility());
            assertNull(started(splash));
            // 5000 + 1100 = 6100 ms, past the fallback, so the main screen starts.
            advance(1100);
            assertEquals(MainActivity3.class.getName(), started(splash));
        }
    }

    @Test
    public void backDuringTheSplashLeavesTheAppAndNothingOpensLater() throws Exception {
        PreferenceUtil2.commitBoolean("peference_first_use_app", false);
        // Built without an intent, one second before back is pressed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        advance(1000);
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // as Android does with a finished screen
        controller.pause().stop().destroy();
        // Running the clock past the fallback after destroy must start nothing.
        advance(6100);
        assertNull(started(splash));
    }

    @Test
    public void theUserLoggedInLastTimeIsLoadedAtStartAndTheMainScreenOpensOnTheHomeTab() throws Exception {
        UserInfo user = TestUsers.registerAndLogIn(server, "13800138020", "123456", TestUsers.IMEI_ONLINE);
        PreferenceUtil2.commitBoolean("peference_first_use_app", false);
        // a new process: nobody is logged in until the application's start reads the database
        GlobalUserInfo.clear();
        // init loads the saved user from the database asynchronously, hence the wait.
        GlobalUserInfo.init(app);
        assertTrue(TestServer.waitFor(GlobalUserInfo::isLoggedIn));
        assertEquals(user.getUserid(), GlobalUserInfo.getUserInfo().getUserid());
        assertEquals("1001", GlobalUserInfo.getUserInfo().getObjectidStr());

        SplashActivity splash = launch();
        advance(6100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), next.getComponent().getClassName());
        MainActivity3 main = Robolectric.buildActivity(MainActivity3.class, next).setup().get();
        // The main screen must open on pager item 0 with the home tab selected.
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertTrue(main.findViewById(R.id.rl_main3_tab_home).isSelected());
    }

    @Test
    public void theGuideOpenedAgainFromAboutCanBeSkipped() throws Exception {
        PreferenceUtil2.commitBoolean("peference_first_use_app", false);
        // With the flag off and opened from About, the guide has five pages and shows skip.
        FeatureFlags.enabled = false;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(app, GuideActivity.class).putExtra("class", "AboutActivity")).setup().get();

        assertEquals(5, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.skip).getVisibility());
        guide.findViewById(R.id.skip).performClick();
        assertTrue(guide.isFinishing());
        // Skip just finishes the guide and starts nothing, leaving the user back on About.
        assertNull(started(guide));
    }
}
