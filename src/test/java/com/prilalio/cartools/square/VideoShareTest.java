package com.prilalio.cartools.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.cartools.fragment.FragmentSquare;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.os.Bundle;

import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J30: a captured video is shared to the square (VideoShareActivity, opened with the "info" extra the event
 * screens put): the server's topics, the type's topic prefilled, "#topic#comment" sent, and the post is in the feed;
 * an empty comment is refused and the comment is capped at 50 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class VideoShareTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        SquareTestSupport.resetStatics();
        server = TestServer.start();
        // The account's phone number is what the feed row's name must show after sharing.
        TestUsers.registerAndLogIn(server, "13900000002", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As VideoShowActivity / FragmentEvent open it for a brake video (type 3). */
    private VideoShareActivity openShareScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareActivity.class);
        intent.putExtra("info", new ShareVideoInfo(server.url() + "files/event.mp4", server.url() + "files/event.jpg", 3));
        // The Intent goes through a Parcel, as a real start would, so ShareVideoInfo must survive
        // being written and read back.
        final VideoShareActivity activity = Robolectric.buildActivity(VideoShareActivity.class,
                SquareTestSupport.parcelled(intent)).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.topicList.size() == 4 && activity.thumbBitmap != null));
        return activity;
    }

    private static void send(VideoShareActivity activity) {
        activity.findViewById(R.id.customactionbar_text_menu_id).performClick();
    }

    @Test
    public void aVideoIsSharedWithATopicAndAppearsInTheFeed() throws Exception {
        final VideoShareActivity activity = openShareScreen();
        assertEquals("#急刹车#", activity.commentEdit.getText().toString());
        // The prefilled "#急刹车#" is five characters, hence "5/50".
        assertEquals("5/50", ((TextView) activity.findViewById(R.id.tv_word_num)).getText().toString());
        assertEquals("美景", activity.tagContainer.getTagView(2).getText());
        int side = activity.getResources().getDimensionPixelSize(R.dimen.activity_videoshare_thum_size);
        assertEquals(side, activity.thumbBitmap.getWidth());

        // Tapping this tag adds its topic ahead of the prefilled one, which gives the feed title
        // "#美景##急刹车#海边看日落" checked below.
        activity.tagContainer.getTagView(2).performClick();
        activity.commentEdit.append("海边看日落");
        send(activity);

        assertTrue(TestServer.waitFor(() -> activity.isFinishing()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        SquareTestSupport.Host host = Robolectric.buildActivity(SquareTestSupport.Host.class).setup().get();
        FragmentSquare feed = new FragmentSquare();
        Bundle args = new Bundle();
        args.putInt("position", 0);
        args.putInt("ordertype", 0);
        feed.setArguments(args);
        host.show(feed);
        final ListView list = (ListView) feed.getView().findViewById(R.id.listview);
        // The feed loads over the network; once more than three rows are there, the newest post is
        // expected as the first row.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() > 3));
        View first = list.getChildAt(0);
        assertEquals("#美景##急刹车#海边看日落", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("13900000002", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        VideoShareActivity activity = openShareScreen();
        activity.commentEdit.setText("");
        send(activity);

        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The share request must not reach the server at all.
        assertFalse(server.received().contains("square/share"));
    }

    @Test
    public void theCommentIsCutAtFiftyCharacters() throws Exception {
        VideoShareActivity activity = openShareScreen();
        // Sixty digits, "0123456789" six times; the field keeps only the first fifty, and the
        // counter shows the cap reached.
        StringBuilder sixty = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            sixty.append(i % 10);
        }
        activity.commentEdit.setText(sixty);

        assertEquals(sixty.substring(0, 50), activity.commentEdit.getText().toString());
        assertEquals("50/50", ((TextView) activity.findViewById(R.id.tv_word_num)).getText().toString());
    }
}
