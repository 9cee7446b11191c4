/*
 * Robolectric tests of the square feed, the second page of the square tab on MainActivity3,
 * together with its detail screen and report screen, run against a StandInServer. openFeed checks
 * that the tab opens on page 1 and returns that fragment; tests then poll until the ListView
 * adapter count reaches the post count plus two extra rows. openDetail taps a row, builds
 * SquareDetailsActivity from the Intent the feed started, and waits until it has loaded. Reply
 * lets a test call ServerApi directly to set up data or to read back what the server holds. The
 * last test checks that the database cache written by a first load is shown when the server is
 * down.
 */
package com.prilalio.cartools.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.activity.ReportActivity;
import com.prilalio.cartools.activity.SquareDetailsActivity;
import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.fragment.FragmentSquare;
import com.prilalio.cartools.fragment.FragmentSquareMain;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.kkcar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J31: the square feed (FragmentSquare, the second page of the main screen's square tab), its per-order cache and
 * paging; the post's detail screen (SquareDetailsActivity) with comments, replies, likes and the play count; the
 * report screen (ReportActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SquareFeedTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        SquareTestSupport.resetStatics();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One ServerApi reply, waited for. */
    private static class Reply extends BaseCallback {
        /**
         * Stays null until a reply arrives; await polls on that.
         */
        JSONObject json;

        @Override
        public void onSuccess(JSONObject response) {
            json = response;
        }

        @Override
        public void onError(VolleyError error) {
            // A failed request stores an empty object, so await still returns, and a later getInt
            // or getJSONObject on it throws JSONException and fails the test there.
            json = new JSONObject();
        }

        JSONObject await() throws Exception {
            assertTrue(TestServer.waitFor(() -> json != null));
            return json;
        }
    }

    /** The main screen's square tab, which opens on its second page, the feed. */
    private FragmentSquare openFeed() throws Exception {
        // A new MainActivity3 on each call; calling it twice in one test gives two separate feeds.
        MainActivity3 main = Robolectric.buildActivity(MainActivity3.class).setup().get();
        main.findViewById(R.id.rl_main3_tab_square).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSquareMain) {
                ViewPager pager = ((FragmentSquareMain) f).mViewPager;
                // The tab must open on page 1, titled 广场, and the feed fragment is taken from the
                // adapter at that position.
                assertEquals(1, pager.getCurrentItem());
                assertEquals("广场", pager.getAdapter().getPageTitle(1));
                return (FragmentSquare) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
            }
        }
        // Reached only if no FragmentSquareMain is attached after the tab click.
        throw new AssertionError("no square tab");
    }

    private static ListView listOf(FragmentSquare feed) {
        return (ListView) feed.getView().findViewById(R.id.listview);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the feed row and opens the detail screen with the Intent the feed starts. */
    private SquareDetailsActivity openDetail(FragmentSquare feed, int position) throws Exception {
        ListView list = listOf(feed);
        // The click position is the list position, so it counts any header rows in the list.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Intent open = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(SquareDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The Intent goes through SquareTestSupport.parcelled before the detail screen is built
        // from it.
        final SquareDetailsActivity detail = Robolectric.buildActivity(SquareDetailsActivity.class,
                SquareTestSupport.parcelled(open)).setup().get();
        // The detail screen is returned only once loadMode reads -1.
        assertTrue(TestServer.waitFor(() -> detail.loadMode == -1));
        return detail;
    }

    private static void submit(SquareDetailsActivity detail, String comment) {
        ((EditText) detail.findViewById(R.id.et_comment)).setText(comment);
        // Types the text into the shared comment box and submits it; whether this posts a comment
        // or a reply depends on what was tapped last.
        detail.findViewById(R.id.rl_submit_btn).performClick();
    }

    @Test
    public void aCommentAndAReplyArePostedAndShownAndALikeCounts() throws Exception {
        // another user has commented on the older post (vedioid 1, 车友小王)
        TestUsers.registerAndLogIn(server, "13900000011", "abc123");
        // A comment on post 1 from a first account, made straight through ServerApi; error 0 means
        // the server accepted it.
        Reply other = new Reply();
        ServerApi.commentVideo(1, 0, "路况不错", other);
        assertEquals(0, other.await().getInt("error"));
        // A second account then logs in, so the comment shown in the feed belongs to someone else.
        TestUsers.registerAndLogIn(server, "13900000012", "abc123");

        final FragmentSquare feed = openFeed();
        // Four adapter rows mean two posts plus the two extra rows; row 1 is the older post, the
        // one commented on.
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 4));
        View row = listOf(feed).getChildAt(1);
        assertEquals("车友小王", text(row, R.id.tv_name));
        LinearLayout preview = (LinearLayout) row.findViewById(R.id.ll_comment_layout);
        // The feed row previews comments as the commenter's phone number, a full-width colon, and
        // the text.
        assertEquals("13900000011：路况不错", ((TextView) preview.getChildAt(0)).getText().toString());

        final SquareDetailsActivity detail = openDetail(feed, 1);
        final ListView comments = (ListView) detail.findViewById(R.id.listview);
        assertEquals(1, detail.commentList.size());
        // The header comment count matches the single comment loaded.
        assertEquals("1", text(detail.headerView, R.id.tv_comment));

        // tapping the comment replies to it
        comments.performItemClick(comments.getChildAt(1), 1, comments.getItemIdAtPosition(1));
        // Child 1 is the first comment, below the header; tapping it switches the box to reply
        // mode, and the hint names that comment's author.
        assertEquals("回复13900000011:", ((EditText) detail.findViewById(R.id.et_comment)).getHint().toString());
        submit(detail, "谢谢分享");
        assertTrue(TestServer.waitFor(() -> detail.commentList.size() == 2));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The newest entry is listed first, and a reply is shown with its target's number as a
        // prefix.
        assertEquals("回复 13900000011：谢谢分享", text(comments.getChildAt(1), R.id.tv_comment_content));

        detail.findViewById(R.id.tv_comment).performClick();
        // Tapping the header's comment count switches back to a plain comment, as the hint shows.
        assertEquals("我来说两句", ((EditText) detail.findViewById(R.id.et_comment)).getHint().toString());
        submit(detail, "周末也去");
        assertTrue(TestServer.waitFor(() -> detail.commentList.size() == 3));
        assertEquals("周末也去", text(comments.getChildAt(1), R.id.tv_comment_content));
        // The header count goes up by one for the comment and by one for the reply.
        assertEquals("3", text(detail.headerView, R.id.tv_comment));

        detail.headerView.findViewById(R.id.iv_zan).performClick();
        // The like is checked by polling because the count changes only after the server answers.
        assertTrue(TestServer.waitFor(() -> "4".equals(text(detail.headerView, R.id.tv_zan))));
        // the feed follows the detail screen
        assertEquals("4", text(listOf(feed).getChildAt(1), R.id.tv_zan));
        // The feed row shows the same like and comment counts as the detail screen, without a
        // reload.
        assertEquals("3", text(listOf(feed).getChildAt(1), R.id.tv_comment));

        // what the server now holds, as a reload of the detail shows it
        SquareDetailsActivity again = openDetail(feed, 1);
        // A second detail screen, built from a new tap, reads three comments from the server with
        // the newest first.
        assertEquals(3, again.commentList.size());
        assertEquals("周末也去", again.commentList.get(0).getCommentcontent());
    }

    @Test
    public void twoRowsLikedBeforeTheFirstReplyBothShowTheirLike() throws Exception {
        TestUsers.registerAndLogIn(server, "13900000015", "abc123");
        final FragmentSquare feed = openFeed();
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 4));
        ListView list = listOf(feed);
        // The like counts are read first so that each row's increase can be checked on its own.
        int first = Integer.parseInt(text(list.getChildAt(0), R.id.tv_zan));
        int second = Integer.parseInt(text(list.getChildAt(1), R.id.tv_zan));

        list.getChildAt(0).findViewById(R.id.iv_zan).performClick();
        list.getChildAt(1).findViewById(R.id.iv_zan).performClick();
        // Both likes are clicked before any reply comes back, and the test waits for all replies
        // before checking.
        TestServer.waitForReplies();

        assertEquals(String.valueOf(first + 1), text(list.getChildAt(0), R.id.tv_zan));
        assertEquals(String.valueOf(second + 1), text(list.getChildAt(1), R.id.tv_zan));
        // Both posts end up marked as liked by the viewer, not just the row that answered first.
        assertTrue(((SquareInfo) list.getItemAtPosition(0)).isloved());
        assertTrue(((SquareInfo) list.getItemAtPosition(1)).isloved());
    }

    @Test
    public void aBlankCommentShowsTheCodesMessageAndIsNotSent() throws Exception {
        TestUsers.registerAndLogIn(server, "13900000013", "abc123");
        final FragmentSquare feed = openFeed();
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 4));
        SquareDetailsActivity detail = openDetail(feed, 0);
        detail.findViewById(R.id.tv_comment).performClick();

        // A comment of spaces only is refused before any request is made.
        submit(detail, "   ");

        assertEquals("评论内容不能全是空格", ShadowToast.getTextOfLatestToast());
        // No square/comment request reaches the server, and the comment list stays empty.
        assertFalse(server.received().contains("square/comment"));
        assertEquals(0, detail.commentList.size());
    }

    @Test
    public void playingAPostCountsAView() throws Exception {
        final FragmentSquare feed = openFeed();
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 4));
        final SquareDetailsActivity detail = openDetail(feed, 0);
        // The detail header shows the view count as loaded, and one play adds one to it.
        assertEquals("60", text(detail.headerView, R.id.tv_watch));

        detail.headerView.findViewById(R.id.fl_play).performClick();

        assertTrue(TestServer.waitFor(() -> "61".equals(text(detail.headerView, R.id.tv_watch))));
        // The feed row at position 0 shows the new view count as well.
        assertEquals("61", text(listOf(feed).getChildAt(0), R.id.tv_watch));
    }

    @Test
    public void aReportIsSentForThePostAndTheScreenCloses() throws Exception {
        final FragmentSquare feed = openFeed();
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 4));
        SquareDetailsActivity detail = openDetail(feed, 0);
        // The action-bar menu opens a sheet whose report entry starts ReportActivity with the
        // post's id, which is 2 for the newest post.
        detail.findViewById(R.id.customactionbar_icon_menu_id).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_report).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("id", 0));

        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        report.findViewById(R.id.tv_yaoyin).performClick();
        // Picking a reason shows only that reason's tick mark, and the others stay hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_yaoyin_tag).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.iv_zhapian_tag).getVisibility());
        report.findViewById(R.id.btn_submit).performClick();

        // After a successful report the screen closes and a toast appears; the test waits for the
        // close.
        assertTrue(TestServer.waitFor(() -> report.isFinishing()));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received().contains("square/report"));
        // with the reason picked (谣言传播, the fourth)
        Reply reported = new Reply();
        // The feed is read back straight from the server; the reported post's reportreason is the
        // reason's index counted from zero.
        ServerApi.loadSquareList(0, 10, 0, reported);
        JSONObject post = reported.await().getJSONObject("result").getJSONArray("vediolist").getJSONObject(0);
        assertEquals(2, post.getInt("vedioid"));
        assertEquals(3, post.getInt("reportreason"));
    }

    @Test
    public void theFeedPagesTenAtATimeUntilThereIsNoMore() throws Exception {
        TestUsers.registerAndLogIn(server, "13900000014", "abc123");
        // Ten more posts are added to the two the server already holds, making twelve in all.
        for (int i = 0; i < 10; i++) {
            Reply shared = new Reply();
            ServerApi.shareVideo(new ShareVideoInfo(server.url() + "files/event.mp4", server.url() + "files/event.jpg", 1),
                    shared);
            shared.await();
        }
        final FragmentSquare feed = openFeed();
        // The first page holds ten posts, so ten of the twelve show, plus the two extra rows.
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 10 + 2));

        FragmentSquare.getFooterView(feed).refresh();
        // The footer's refresh loads the next page, which holds the remaining two posts; position
        // 10 is the first of them.
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 12 + 2));
        assertEquals("老李", ((SquareInfo) listOf(feed).getItemAtPosition(10)).getUsername());

        FragmentSquare.getFooterView(feed).refresh();
        // Another refresh finds nothing more, so the footer shows its no-more text and the count
        // stays at twelve posts plus two rows.
        assertTrue(TestServer.waitFor(() -> "没有更多了".equals(
                text(FragmentSquare.getFooterView(feed), R.id.tv_footerview_content))));
        assertEquals(12 + 2, listOf(feed).getAdapter().getCount());
    }

    @Test
    public void theLastPageOfThisOrderIsShownWhenTheServerCannotBeReached() throws Exception {
        final FragmentSquare feed = openFeed();
        assertTrue(TestServer.waitFor(() -> listOf(feed).getAdapter().getCount() == 4));
        // the first page is written to the database in the background
        assertTrue(TestServer.waitFor(() -> app.dao.SquareDao.getInstance().queryByOrder(0).size() == 2));
        server.stop();

        // The second feed comes from a new MainActivity3 opened while the server is down.
        final FragmentSquare later = openFeed();

        assertTrue(TestServer.waitFor(() -> "请求失败，请重试！".equals(ShadowToast.getTextOfLatestToast())));
        // the cached page is read from the database in the background
        assertTrue(TestServer.waitFor(() -> listOf(later).getAdapter().getCount() == 2 + 2));
        assertEquals("老李", text(listOf(later).getChildAt(0), R.id.tv_name));
        assertEquals("车友小王", text(listOf(later).getChildAt(1), R.id.tv_name));
    }
}
