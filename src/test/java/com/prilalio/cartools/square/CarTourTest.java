/*
 * Robolectric tests of the square tab's first page, FragmentCarTour, inside FragmentSquareMain,
 * either on MainActivity3 or on a plain SquareTestSupport.Host screen. carTourIn switches the
 * pager to page 0 and takes the fragment from its adapter; the test then polls until the server's
 * tours are in the fragment's lists. The tall screen set in @Config lets every row be laid out as
 * a ListView child, which rowTitle and performItemClick rely on. The tests also cover the
 * preference cache: it is written after a load, shown when the server is down, and still written
 * when the screen closes before the reply arrives.
 */
package com.prilalio.cartools.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.fragment.FragmentSquareMain;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceUtil2;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J29: the square tab (MainActivity3 tab 2, FragmentSquareMain -> FragmentCarTour) shows the tours of the server
 * (banner and destinations), keeps them in the preference cache shown first next time, and a row opens
 * CarTourBrowserActivity, whose share icon shares the tour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CarTourTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Shared static state is cleared before each test so one test's tours or requests cannot
        // leak into the next.
        SquareTestSupport.resetStatics();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The square tab's first page, swiped to (the tab opens on its second page, the feed). */
    private static FragmentCarTour carTourIn(FragmentSquareMain squareMain) {
        // Switches without animation and then idles the main looper, so the pager has created and
        // attached page 0 before its fragment is read.
        squareMain.mViewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (FragmentCarTour) ((FragmentPagerAdapter) squareMain.mViewPager.getAdapter()).getItem(0);
    }

    private static String rowTitle(ListView list, int position) {
        // getChildAt counts from the first visible row, not from the top of the list; for example,
        // position 2 with first visible position 0 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theSquareTabShowsTheServersToursAndARowOpensItsPageWithShare() throws Exception {
        // Only this test logs in, because it uses MainActivity3; the other tests host the fragment
        // on SquareTestSupport.Host.
        TestUsers.registerAndLogIn(server, "13900000001", "abc123");
        MainActivity3 main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(R.id.rl_main3_tab_square).performClick();
        FragmentSquareMain squareMain = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSquareMain) {
                squareMain = (FragmentSquareMain) f;
            }
        }
        final FragmentCarTour tour = carTourIn(squareMain);
        // Two destination rows mark the end of the load; the banner count and the preference cache
        // are checked only after this.
        assertTrue(TestServer.waitFor(() -> tour.adapterList.size() == 2));

        assertEquals("乐驾帮", squareMain.mViewPager.getAdapter().getPageTitle(0));
        assertEquals(1, tour.bannerAdapter.getCount());
        // carTourList holds the banner's tours, separate from the destination rows that
        // adapterList holds.
        assertEquals("环海公路自驾", tour.carTourList.get(0).getTitle());
        // row 0 is the banner header
        assertEquals("山间古镇", rowTitle(tour.mListView, 1));
        assertEquals("湖畔营地", rowTitle(tour.mListView, 2));
        // The loaded tours are written to the preference key peference_car_tour_cache.
        assertTrue(PreferenceUtil2.getString("peference_car_tour_cache", "").contains("湖畔营地"));

        // Position 2 is the second destination because the banner header occupies position 0; it
        // opens tour/3.html.
        tour.mListView.performItemClick(tour.mListView.getChildAt(2), 2, tour.mListView.getItemIdAtPosition(2));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CarTourBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").endsWith("examplecar.api/znml/H5/tour/3.html"));

        CarTourBrowserActivity page = Robolectric.buildActivity(CarTourBrowserActivity.class,
                SquareTestSupport.parcelled(open)).setup().get();
        assertEquals("车漫游", ((TextView) page.findViewById(R.id.tv_customactionbar_title)).getText().toString());
        // The action-bar menu icon opens the share sheet, and its share_weixin entry sends to a
        // WeChat chat.
        page.findViewById(R.id.customactionbar_icon_menu_id).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_weixin).performClick();

        // The request does not arrive at once after the click, so the test polls until
        // WXAPIFactory has recorded one.
        assertTrue(TestServer.waitFor(() -> !WXAPIFactory.SENT_REQUESTS.isEmpty()));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("湖畔营地", req.message.title);
        assertEquals("可露营、可垂钓", req.message.description);
        // The shared link is the same URL the row opened, and the title and description come from
        // the tapped destination.
        assertEquals(open.getStringExtra("url"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void aTappedBannerOpensItsPage() throws Exception {
        SquareTestSupport.Host host = Robolectric.buildActivity(SquareTestSupport.Host.class).setup().get();
        // The tab is shown on a bare host screen with no login or MainActivity3 involved.
        FragmentSquareMain squareMain = FragmentSquareMain.getInstance(3);
        host.show(squareMain);
        final FragmentCarTour tour = carTourIn(squareMain);
        assertTrue(TestServer.waitFor(() -> tour.bannerAdapter.getCount() == 1));

        // The banner page lives in the list's header view, and the first banner opens tour/1.html.
        View page = tour.headerView.findViewById(R.id.cartour_ad);
        page.performClick();

        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CarTourBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").endsWith("examplecar.api/znml/H5/tour/1.html"));
    }

    @Test
    public void theCachedToursAreShownWhenTheServerCannotBeReached() throws Exception {
        // Seeds the cache with one destination and no banners, and then stops the server before
        // the screen opens.
        PreferenceUtil2.commitString("peference_car_tour_cache", "{\"banners\":[],\"destination\":[{\"adid\":9,"
                + "\"title\":\"上次的目的地\",\"adimage\":\"\",\"adurl\":\"http://127.0.0.1:9/x.html\",\"desc\":\"缓存\"}]}");
        server.stop();
        SquareTestSupport.Host host = Robolectric.buildActivity(SquareTestSupport.Host.class).setup().get();
        FragmentSquareMain squareMain = FragmentSquareMain.getInstance(3);
        host.show(squareMain);
        final FragmentCarTour tour = carTourIn(squareMain);

        // The cached row is checked before any wait, so it must already be on screen when the page
        // first appears.
        assertEquals("上次的目的地", rowTitle(tour.mListView, 1));
        assertTrue(TestServer.waitFor(() -> "请求失败，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        // The failed request leaves the list as it was, holding only the cached destination.
        assertEquals(1, tour.adapterList.size());
        assertEquals("上次的目的地", tour.adapterList.get(0).getTitle());
    }

    @Test
    public void closingTheScreenBeforeTheToursArriveKeepsThemForNextTime() throws Exception {
        ActivityController<SquareTestSupport.Host> screen =
                Robolectric.buildActivity(SquareTestSupport.Host.class).setup();
        FragmentSquareMain squareMain = FragmentSquareMain.getInstance(3);
        // the user leaves the tours page before the slow server answers
        synchronized (server) {
            // The block holds the StandInServer object's monitor from before the page opens until
            // after the screen is destroyed, so any server code that locks the same object waits
            // until then.
            screen.get().show(squareMain);
            carTourIn(squareMain);
            screen.pause().stop().destroy();
        }
        // Waits for the held-back reply to be handled; the cache must hold the tours even though
        // the fragment is already gone.
        TestServer.waitForReplies();
        assertTrue(PreferenceUtil2.getString("peference_car_tour_cache", "").contains("湖畔营地"));
    }
}
