/*
 * Exercises the me page of the main screen against a freshly started server and a user logged in
 * with a car. It covers the captured photos grouped under their days and paged as the list
 * scrolls, and a pull to refresh that starts over from page 1. It also covers the video tab of the
 * flavour with tabs, the header rows that open other screens, and the login prompts for a visitor.
 * setUp only starts the server and logs in, so each test opens the main screen itself. openMePage
 * waits until the page's photo and video lists are both filled before laying the list out. Texts
 * are read from laid-out, visible views, so the assertions see what a user would.
 */
package com.prilalio.cartools.personpage;

import static com.prilalio.cartools.personpage.EventJobSupport.layout;
import static com.prilalio.cartools.personpage.EventJobSupport.nextStarted;
import static com.prilalio.cartools.personpage.EventJobSupport.texts;
import static com.prilalio.cartools.personpage.EventJobSupport.views;
import static com.prilalio.cartools.personpage.EventJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.activity.MyCarActivity;
import com.prilalio.cartools.activity.SettingActivity;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.FeatureFlags;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.StandInServer;

/** J33 the me page (MainActivity3's tab 3): header rows, captured photos and videos by day, paging, opening one. */
@RunWith(RobolectricTestRunner.class)
public class MePageJobTest {
    private StandInServer server;
    private UserInfo user;
    private MainActivity3 main;
    private PersonFragment page;
    /**
     * Set by openMePage; shown() and scrollToEnd() act on it, so tests must call openMePage before
     * them.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = EventJobSupport.startFresh();
        // Kept so the favourites URL can be checked against this user's id.
        user = EventJobSupport.logInWithCar(server, "13700001111");
    }

    @After
    public void tearDown() {
        // the switch is process-wide: the next test class starts with the default flavour
        FeatureFlags.enabled = true;
        EventJobSupport.closeScreens();
        server.stop();
    }

    /** The app's main screen, its "me" tab tapped, until the first list the server sends is on screen. */
    private void openMePage() throws Exception {
        // show() records the controller, so closeScreens destroys this screen after the test.
        main = EventJobSupport.show(MainActivity3.class, null);
        main.findViewById(R.id.rl_main3_tab_me).performClick();
        // the main screen loads its car list at start and then refreshes every tab, this one too
        waitFor(() -> main.carListAdapter != null);
        // Index 3 of the pager adapter is the me page.
        page = (PersonFragment) main.mAdapter.getItem(3);
        list = page.getView().findViewById(R.id.recyclerView);
        // Both lists must be filled before laying out, or the rows the tests read would not exist
        // yet.
        waitFor(() -> page.customAdapter != null && !page.photoList.isEmpty() && !page.videoList.isEmpty());
        layout(list);
    }

    /** Scrolls the list to its end the way a finger does, so the page asks for its next page. */
    private void scrollToEnd() {
        // 20000 pixels is far more than the list holds, so the scroll reaches the end; the 40
        // idles of 100 ms advance the main looper 4 s, letting the animated scroll finish.
        list.smoothScrollBy(0, 20000);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Lays out before each read because new rows only exist after a layout; texts skips views that
     * are not visible.
     */
    private List<String> shown() {
        layout(list);
        return texts(list);
    }

    @Test
    public void photosAreListedByDayAndTheNextPageFollowsOnScroll() throws Exception {
        openMePage();
        // page 1: the 10 newest photos, under their day, two to a row
        assertEquals(Arrays.asList("2024-05-05", "16:35:10", "15:30:10", "14:25:10", "13:20:10", "12:15:10",
                "11:10:10", "10:05:10", "2024-05-03", "17:40:10", "12:00:10", "11:55:10"),
                shown().subList(shown().indexOf("2024-05-05"), shown().size()));

        scrollToEnd();
        // This time is only on page 2, so its presence shows the next page was appended.
        waitFor(() -> shown().contains("09:45:10"));
        // Back to the top so the read below starts at the day headers again.
        list.scrollToPosition(0);
        List<String> all = shown();
        // page 2 continues the day's last single photo and ends the list
        assertEquals(Arrays.asList("2024-05-03", "17:40:10", "12:00:10", "11:55:10", "10:50:10", "09:45:10",
                page.getString(R.string.footerview_nomore)), all.subList(all.indexOf("2024-05-03"), all.size()));
        // The newest photo appears once, so appending did not repeat page 1.
        assertEquals(1, Collections.frequency(all, "16:35:10"));

        // a photo opens the preview with its address
        views(list, R.id.rlLeft).get(0).performClick();
        // The intent carries the image address under imageurl; the preview screen is then built
        // from it to check its title.
        Intent preview = nextStarted(main);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(server.url() + "files/event.jpg", preview.getStringExtra("imageurl"));
        PhotoPreviewActivity photo = EventJobSupport.show(PhotoPreviewActivity.class, preview);
        assertEquals(photo.getString(R.string.photo_preview),
                ((CustomActionBar) photo.findViewById(R.id.customactionbar)).mTvTitle.getText().toString());
    }

    @Test
    public void aPullToRefreshStartsAgainFromTheFirstPage() throws Exception {
        openMePage();
        scrollToEnd();
        waitFor(() -> shown().contains("09:45:10"));
        // Calls the refresh handler directly, as the pull gesture would.
        page.onRefresh();
        waitFor(() -> page.customAdapter != null && !page.photoList.isEmpty());
        list.scrollToPosition(0);
        List<String> again = shown();
        // A page-1 time is present while a page-2 time and the no-more footer are gone, so the
        // refresh replaced the list instead of appending to it.
        assertTrue(again.contains("11:55:10"));
        assertFalse(again.contains("10:50:10"));
        assertFalse(again.contains(page.getString(R.string.footerview_nomore)));
        // Scrolling again still loads page 2, so paging restarted from page 1.
        scrollToEnd();
        waitFor(() -> shown().contains("09:45:10"));
        assertTrue(shown().contains("09:45:10"));
    }

    @Test
    public void withTheTabsTheVideosAreListedAndOneOpensItsDetail() throws Exception {
        // the flavour with the photo/video tabs; with the switch on (the default) the page lists the photos only
        FeatureFlags.enabled = false;
        openMePage();
        assertTrue(shown().containsAll(Arrays.asList(page.getString(R.string.person_take_photo),
                page.getString(R.string.person_take_video), "16:35:10")));

        // The video tab switches the same list to videos and moves the underline from photos to
        // videos.
        main.findViewById(R.id.tvTakeVideo).performClick();
        List<String> videos = shown();
        // Each video cell shows its time followed by a label, so the five texts are the day header
        // and two time-and-label pairs.
        assertEquals(Arrays.asList("2024-05-05", "14:42:00", "视频", "13:35:00", "视频"),
                videos.subList(videos.indexOf("2024-05-05"), videos.indexOf("2024-05-05") + 5));
        assertTrue(videos.contains("2024-05-04"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_line).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.photo_line).getVisibility());

        scrollToEnd();
        // This time is only on a later page, so the video list also pages on scroll.
        waitFor(() -> shown().contains("08:10:00"));

        list.scrollToPosition(0);
        layout(list);
        // The right cell of the first row is the second newest video, event 5, whose intent
        // carries the parcelled EventInfo.
        views(list, R.id.rlRight).get(0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(VideoShowActivity.class.getName(), detail.getComponent().getClassName());
        EventInfo info = detail.getParcelableExtra("info");
        assertEquals(5, info.getEventid());
        assertEquals("2024-05-05 13:35:00", info.getEvent_time());
        assertEquals(server.url() + "files/event.mp4", info.getKey_video_url());
    }

    @Test
    public void withNobodyLoggedInTheFavouritesRowAsksForALogin() throws Exception {
        // With the stored user cleared, the main screen opens as a visitor on pager item 2.
        GlobalUserInfo.clear();
        main = EventJobSupport.show(MainActivity3.class, null);
        assertEquals(2, main.mViewPager.getCurrentItem());
        // a swipe from the square to the me page: the login screen opens over it, the user comes back
        layout(main.mViewPager);
        // A fake drag of 800 pixels to the left on the 1080-pixel-wide pager settles on the next
        // item, the me page.
        main.mViewPager.beginFakeDrag();
        main.mViewPager.fakeDragBy(-800);
        main.mViewPager.endFakeDrag();
        // Reaching the me page without a user starts the login screen, while the pager stays on
        // item 3.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(3, main.mViewPager.getCurrentItem());
        // The favourites row asks for a login again instead of opening its page.
        main.findViewById(R.id.llCollection).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theHeaderRowsOpenTheirScreens() throws Exception {
        openMePage();
        // Each tap is followed by nextStarted, which takes its intent off the list, so every
        // assertion sees only the intent the preceding tap started.
        main.findViewById(R.id.ivAvatar).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.llCar).performClick();
        assertEquals(MyCarActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.llMachine).performClick();
        assertEquals(DeviceDetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.llCollection).performClick();
        Intent favourites = nextStarted(main);
        assertEquals(BrowserActivity.class.getName(), favourites.getComponent().getClassName());
        // The favourites page opens in the browser screen, with a URL ending in this user's id.
        assertTrue(favourites.getStringExtra("url").endsWith("myFavorites.aspx?userID=" + user.getUserid()));
        CustomActionBar bar = page.getView().findViewById(R.id.customactionbar);
        // The right button of the action bar, tagged with the search id, opens the settings
        // screen.
        bar.rightGroup.findViewWithTag(R.id.search).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
