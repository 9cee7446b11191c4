/*
 * Opens an event video's detail screen the way a user reaches it: the main screen's me tab, the
 * video tab, then the newest video's row. The intent that tap starts is reused to build
 * VideoShowActivity. The tests check the screen's time, map marker and speed chart page, its
 * playback states and full screen, and the error state for a missing file. They also check sharing
 * to WeChat, and deleting the event both when the server accepts and when it no longer has the
 * event. The test registers itself on the default EventBus to record what the screen posts.
 * tearDown restores the process-wide switch and the media property, unregisters from the bus,
 * closes the screens and stops the server.
 */
package com.prilalio.cartools.personpage;

import static com.prilalio.cartools.personpage.EventJobSupport.layout;
import static com.prilalio.cartools.personpage.EventJobSupport.nextStarted;
import static com.prilalio.cartools.personpage.EventJobSupport.views;
import static com.prilalio.cartools.personpage.EventJobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amap.api.services.core.LatLonPoint;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.FeatureFlags;
import app.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** J34 an event video's detail (VideoShowActivity, opened from the me page): play, map, speed page, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class EventVideoDetailJobTest {
    private StandInServer server;
    private EventInfo event;
    private VideoShowActivity detail;
    /**
     * Collects every BusEvent posted while the test is registered; the delete tests read it to see
     * whether a removal was announced.
     */
    private final List<BusEvent> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Set before any screen is built; the playback checks expect this 12000 ms length, which
        // shows as 00:12, and tearDown clears it.
        System.setProperty("stubs.media.duration", "12000");
        server = EventJobSupport.startFresh();
        EventJobSupport.logInWithCar(server, "13700002222");
        // the me page with its photo/video tabs, the video tab, the newest video tapped
        FeatureFlags.enabled = false;
        MainActivity3 main = EventJobSupport.show(MainActivity3.class, null);
        main.findViewById(R.id.rl_main3_tab_me).performClick();
        // the main screen loads its car list at start and then refreshes every tab, this one too
        waitFor(() -> main.carListAdapter != null);
        // Index 3 of the pager adapter is the me page.
        final PersonFragment page = (PersonFragment) main.mAdapter.getItem(3);
        // Waiting for the video list too keeps the row tap below from reaching an empty list.
        waitFor(() -> page.customAdapter != null && !page.videoList.isEmpty());
        main.findViewById(R.id.tvTakeVideo).performClick();
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Laying the list out creates its rows, so views() can find the left cell of the first
        // row, the newest video.
        layout(list);
        views(list, R.id.rlLeft).get(0).performClick();
        // nextStarted waits for the intent the main screen started and removes it; the same
        // intent, with its parcelled EventInfo, builds the detail screen, so the screen gets what
        // a real tap sends.
        Intent intent = nextStarted(main);
        event = intent.getParcelableExtra("info");
        detail = EventJobSupport.show(VideoShowActivity.class, intent);
        // Registered after the screen is up, so only events posted from then on are recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // the switch is process-wide: the next test class starts with the default flavour
        FeatureFlags.enabled = true;
        EventBus.getDefault().unregister(this);
        EventJobSupport.closeScreens();
        // System properties are process-wide, so clearing this keeps the 12000 ms length out of
        // later test classes.
        System.clearProperty("stubs.media.duration");
        server.stop();
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        posted.add(event);
    }

    /**
     * Taps the more button, found by its tag in the action bar's right group, then the item with
     * the given id in the pop-up menu it shows.
     */
    private void tapMenu(int item) {
        View more = detail.mActionBar.rightGroup.findViewWithTag(R.id.action_more);
        more.performClick();
        detail.mMenuPopupWindow.contentView.findViewById(item).performClick();
    }

    /** The ids of the events the server still lists for the me page. */
    private List<Integer> serverEventIds() throws Exception {
        // A one-element array lets the anonymous callback hand the reply back to this method.
        final JSONObject[] reply = new JSONObject[1];
        ServerApi.loadDownloadEvents("", "", 20, 1, 103, new BaseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        });
        // If no reply arrives, the wait ends at its limit and reading the null reply below fails
        // the test.
        waitFor(() -> reply[0] != null);
        // Collects only the eventid of each entry under result.eventlist, in the order the server
        // sends them.
        JSONArray events = reply[0].getJSONObject("result").getJSONArray("eventlist");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            ids.add(events.getJSONObject(i).getInt("eventid"));
        }
        return ids;
    }

    @Test
    public void theVideoPlaysWithItsPlaceOnTheMapAndItsSpeedPage() throws Exception {
        // The newest video, the first row tapped in setUp, is event 6.
        assertEquals(6, event.getEventid());
        assertEquals("2024-05-05 14:42:00", detail.mTimeText.getText().toString());
        // The expected marker position comes from the same conversion helper applied to the
        // event's raw coordinates, so the marker is compared with the converted point within 1e-9,
        // not with the raw values.
        LatLonPoint place = SystemUtil.gpsToLatLon(22.546, 113.956, detail);
        assertEquals(place.getLatitude(), detail.mMarker.getPosition().latitude, 1e-9);
        assertEquals(place.getLongitude(), detail.mMarker.getPosition().longitude, 1e-9);
        // The screen's web view holder wraps the real WebView as its first child; the speed chart
        // URL is built from the car's object id and the event time, with an underscore between
        // date and time.
        WebView web = (WebView) ((ViewGroup) detail.mWebView).getChildAt(0);
        assertEquals(ServerApi.getSpeedChartUrl("1001", "2024-05-05_14:42:00"), shadowOf(web).getLastLoadedUrl());

        // prepared on opening: the length is shown, the start button plays
        waitFor(() -> detail.mVideoView.getCurrentState() == 2);
        // The 12000 ms length set in setUp formats as 00:12.
        assertEquals("00:12", detail.mVideoView.mDurationTime.getText().toString());
        detail.mVideoView.findViewById(R.id.control_start).performClick();
        assertTrue(detail.mVideoView.isPlaying());
        detail.mVideoView.findViewById(R.id.control_start).performClick();
        assertFalse(detail.mVideoView.isPlaying());
        assertEquals(4, detail.mVideoView.getCurrentState());

        // full screen and back
        detail.mVideoView.findViewById(R.id.control_fullscreen).performClick();
        // Full screen asks the activity itself for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertTrue(detail.mVideoView.isFullScreen());
    }

    @Test
    public void aVideoTheServerCannotGiveShowsTheErrorButtonWhichRetries() throws Exception {
        // the same event whose video file is gone from the server
        EventInfo gone = detail.mEventInfo;
        gone.setKey_video_url(server.url() + "files/gone.mp4");
        VideoShowActivity broken = EventJobSupport.show(VideoShowActivity.class,
                new Intent(detail, VideoShowActivity.class).putExtra("info", gone));
        // State -1 is where the player ends when the file cannot be loaded; the start button then
        // shows the error drawable.
        waitFor(() -> broken.mVideoView.getCurrentState() == -1);
        assertEquals(-1, broken.mVideoView.getCurrentState());
        ImageView start = broken.mVideoView.findViewById(R.id.control_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(R.drawable.jc_click_error_selector, shadowOf(start.getDrawable()).getCreatedFromResId());
        // Tapping the error button retries at once: state 1 with the loading view visible.
        start.performClick();
        assertEquals(1, broken.mVideoView.getCurrentState());
        assertEquals(View.VISIBLE, broken.mVideoView.findViewById(R.id.control_loading).getVisibility());
    }

    @Test
    public void theShareMenuSendsTheVideoPageToWeChat() throws Exception {
        // SENT_REQUESTS is static, so it is cleared first to keep requests from earlier tests out
        // of index 0.
        WXAPIFactory.SENT_REQUESTS.clear();
        tapMenu(R.id.rl_share);
        // getLatestDialog returns the most recently shown dialog, which must be the share dialog
        // the menu opened.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.share_weixin).performClick();
        // The request is sent after the click returns, so the test waits for it.
        waitFor(() -> !WXAPIFactory.SENT_REQUESTS.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
        // The shared page is the video share URL built from the event's video address, and it goes
        // to a chat session.
        assertEquals(ServerApi.getVideoShareUrl(event.getKey_video_url()),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    @Test
    public void aConfirmedDeleteRemovesTheEventAndClosesTheScreen() throws Exception {
        tapMenu(R.id.rl_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete asks for confirmation first; only the confirm button sends the request.
        assertTrue(confirm instanceof MGWarmDialog);
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        // The screen finishes only after the server confirms; the toast, the bus event carrying id
        // 6 and the server's list then all reflect the delete.
        waitFor(() -> detail.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals(detail.getString(R.string.delete_event_success), ShadowToast.getTextOfLatestToast());
        assertEquals("event_message_delete_event_success", posted.get(0).message);
        assertEquals(6, posted.get(0).obj);
        // Asks the server directly, so the check does not depend on any screen's cached list.
        assertFalse(serverEventIds().contains(6));
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheScreenWithItsReason() throws Exception {
        // deleted meanwhile (another phone): the server no longer knows the event
        final boolean[] done = new boolean[1];
        // Deletes event 6 through the same API, behind the screen's back, so the screen's own
        // delete later meets an event the server no longer has.
        ServerApi.deleteEvent(6, new BaseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        tapMenu(R.id.rl_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // The server's refusal reason becomes the toast; the screen stays open and nothing is
        // posted on the bus.
        waitFor(() -> "事件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("事件不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertTrue(posted.isEmpty());
    }
}
