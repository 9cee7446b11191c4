/*
 * Covers the dash-cam video player and the event video detail under Robolectric. tapNewestVideo
 * opens the file manager's first tab, waits for its two videos and returns the Intent that the
 * list starts, without starting the player, so a test can change the Wi-Fi state in between. The
 * first test streams and downloads from the dash-cam, and the second opens the player off Wi-Fi
 * and reconnects it through an EventBus message. The third loads an event through ServerApi and
 * opens its detail screen with its map marker, speed chart and download.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentCloudVideoManager;
import com.prilalio.kkcar.R;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.DashCam;
import testutil.TestServer;

/** J38: the video player (a dash-cam video, its download) and the event video detail. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends FileScreens {

    /** The player's Intent as the dash-cam's video list starts it for the newest video. */
    private Intent tapNewestVideo() throws Exception {
        FileManagerActivity2 manager = openFileManager();
        final FragmentCloudVideoManager videos = tab(manager, 0, 0);
        // The row click needs a loaded list, so the test waits for exactly two videos.
        assertTrue(TestServer.waitFor(() -> videos.videoList.size() == 2));
        click(videos, R.id.iv_left_photo);
        // Only the Intent is returned; the caller decides when, and in which Wi-Fi state, the
        // player is built.
        return shadowOf(manager).getNextStartedActivity();
    }

    @Test
    public void aDashCamVideoPlaysFromTheDashCamAndDownloadsWithItsProgress() throws Exception {
        final VideoPlayerActivity player = open(VideoPlayerActivity.class, tapNewestVideo());
        // The player streams straight from the dash-cam's URL on the server, not from a local
        // file.
        assertEquals(server.url() + "dashcam/video/" + NEWEST_VIDEO, player.mVideoView.mUri.toString());
        assertTrue(TestServer.waitFor(() -> player.mVideoView.isInPlaybackState()));

        player.findViewById(R.id.fl_download).performClick();
        // The download notice bar must show as soon as the button is clicked, before any waiting.
        assertEquals(View.VISIBLE, player.downloadNotifyLayout.getVisibility());
        // The test waits for the record's status to reach 3; the status icon's drawable level must
        // then also be 3, and the progress bar must be at 100.
        assertTrue(TestServer.waitFor(() -> player.videoInfo.getStatus() == 3));
        assertEquals(3, player.downloadStatusIcon.getDrawable().getLevel());
        assertEquals(100, player.mProgressBar.getProgress());
        // After 3000 ms of idle time the notice bar must be hidden again.
        idleFor(3000);
        assertEquals(View.GONE, player.downloadNotifyLayout.getVisibility());
        // The cache file name is derived from the source path, and the file's bytes must equal
        // exactly what the dash-cam served for this video.
        String local = VideoFileInfo.getCachFileName(RuntimeEnvironment.getApplication(), player.videoInfo.getSrcPath());
        assertArrayEquals(DashCam.served("video/" + NEWEST_VIDEO), Files.readAllBytes(new File(local).toPath()));
    }

    @Test
    public void offTheCarsWifiAVideoNotDownloadedShowsTheNotConnectedCoverUntilTheWifiConnects() throws Exception {
        // The Intent is taken while still connected, because the list is read from the dash-cam;
        // only then is Wi-Fi left, so the player opens disconnected.
        Intent intent = tapNewestVideo();
        DashCam.leaveWifi();
        VideoPlayerActivity player = open(VideoPlayerActivity.class, intent);
        assertEquals(View.VISIBLE, player.unconnectLayout.getVisibility());
        // Off Wi-Fi the player shows the cover and gets no URI.
        assertNull(player.mVideoView.mUri);

        DashCam.joinWifi();
        // The connect-success bus event is posted after joining Wi-Fi, and the checks follow with
        // no wait: the cover must be hidden, the dash-cam URI set and the start control visible.
        EventBus.getDefault().post(new BusEvent("event_message_connect_wifi_success"));
        assertEquals(View.GONE, player.unconnectLayout.getVisibility());
        assertEquals(server.url() + "dashcam/video/" + NEWEST_VIDEO, player.mVideoView.mUri.toString());
        assertEquals(View.VISIBLE, player.mVideoView.mControlStart.getVisibility());
    }

    @Test
    public void anEventsDetailPlaysItsVideoShowsWhereItHappenedAndDownloads() throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        // The event comes from the app's own list call, so the EventInfo is parsed the same way
        // the app parses it.
        ServerApi.loadEventList("events", 10, 1, 0, 0, 0, new BaseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }
        });
        assertTrue(TestServer.waitFor(() -> reply[0] != null));
        // Only the first entry of result.eventlist is used.
        EventInfo event = JSON.parseArray(reply[0].getJSONObject("result").getJSONArray("eventlist").toString(), EventInfo.class).get(0);

        final VideoDetailActivity3 detail = open(VideoDetailActivity3.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity3.class).putExtra("info", event));
        // The detail screen sets its video URI asynchronously, and the URI must point at the
        // server's event.mp4.
        assertTrue(TestServer.waitFor(() -> detail.mVideoView.mUri != null));
        assertEquals(server.url() + "files/event.mp4", detail.mVideoView.mUri.toString());
        LatLng place = detail.positionMarker.getPosition();
        // The map marker must lie within 0.01 degrees of the event's position in both latitude and
        // longitude.
        assertEquals(event.getPos().getLat(), place.latitude, 0.01);
        assertEquals(event.getPos().getLng(), place.longitude, 0.01);
        // The speed chart loads in a WebView, the first child of mWebView, and its last URL must
        // contain the speedChart.html page with an objectid query.
        String chart = shadowOf((android.webkit.WebView) detail.mWebView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(chart, chart.contains("speedChart.html?objectid="));

        detail.findViewById(R.id.fl_download).performClick();
        // Downloading from the detail screen must reach status 3, and the cached file must match
        // the stub file on disk byte for byte.
        assertTrue(TestServer.waitFor(() -> detail.videoInfo.getStatus() == 3));
        String local = VideoFileInfo.getCachFileName(RuntimeEnvironment.getApplication(), detail.videoInfo.getSrcPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/event.mp4").toPath()),
                Files.readAllBytes(new File(local).toPath()));
    }
}
