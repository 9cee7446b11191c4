/*
 * Runs the downloaded-video flow end to end under Robolectric against the test server.
 * playDownloadedVideo downloads the newest dash-cam video, switches the file manager to its local
 * list and starts the play menu, and both tests begin from that menu. The cut test checks that the
 * full 45 s range is refused and narrows the range to 18 s with synthetic touches from
 * dragRightHandle. It then follows the cut clip through the share screen to an upload, a WeChat
 * request and the square's share screen. The frame test follows a grabbed frame to the photo
 * viewer and the photo table, and results made on background threads are polled with
 * TestServer.waitFor.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.net.ServerApi;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentLocalVideoManager;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.square.VideoShareActivity;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.TestServer;

/** J39: a downloaded video played, a frame grabbed, a clip of at most 20 s cut and shared. */
@RunWith(RobolectricTestRunner.class)
public class VideoCutTest extends FileScreens {

    /** Downloads the dash-cam's newest video and opens it the way the downloaded list does (play). */
    private VideoCutMenuActivity playDownloadedVideo(VideoFileInfo[] download) throws Exception {
        FileManagerActivity2 manager = openFileManager();
        // The downloaded record goes into the caller's one-element array, so the caller can later
        // compare the clip against it while the method returns the menu screen.
        download[0] = downloadNewestVideo(manager);
        // The first action-bar button is clicked before the local-video fragment is fetched, so
        // the list read below is the one on screen.
        manager.findViewById(R.id.btn_actionbar_1).performClick();
        final FragmentLocalVideoManager local = tab(manager, 1, 0);
        // The row click needs a loaded list, so the test waits until it holds exactly two entries;
        // clicking earlier would find no row.
        assertTrue(TestServer.waitFor(() -> local.videoList.size() == 2));
        click(local, R.id.iv_left_play);
        VideoCutMenuActivity menu = open(VideoCutMenuActivity.class, shadowOf(manager).getNextStartedActivity());
        final IjkVideoViewOldFullScreen player = (IjkVideoViewOldFullScreen) menu.findViewById(R.id.custom_videoplayer_standard);
        // The player gets its URI asynchronously, and its path must be the download's local path,
        // so the menu plays the local copy and not the dash-cam stream.
        assertTrue(TestServer.waitFor(() -> player.mUri != null));
        assertEquals(download[0].getLocalpath(), player.mUri.getPath());
        return menu;
    }

    /** Drags the right edge of the cut range leftwards by a share of the screen width. */
    private static void dragRightHandle(View slide, float share) {
        // Touches start 4 px inside the right edge and end a share of the screen width further
        // left. On a 480 px screen with share 0.6, x = 476 and to = 476 - 288 = 188.
        int width = slide.getResources().getDisplayMetrics().widthPixels;
        float x = width - 4, to = x - width * share;
        long t = SystemClock.uptimeMillis();
        // Down, move and up go in that order with event times 10 ms apart, because a drag needs a
        // down before the move and an up to end it; y stays at 10 and meta state at 0.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void aClipOfAtMost20sIsCutUploadedAndSharedToWeChatAndTheSquare() throws Exception {
        // One-element array used as an out parameter, so playDownloadedVideo can hand back the
        // download record as well as the menu.
        VideoFileInfo[] download = new VideoFileInfo[1];
        VideoCutMenuActivity menu = playDownloadedVideo(download);
        menu.findViewById(R.id.iv_cut_video).performClick();
        final VideoCutActivity cut = open(VideoCutActivity.class, shadowOf(menu).getNextStartedActivity());
        TextView duration = (TextView) cut.findViewById(R.id.tv_cut_duration);
        // The full downloaded range is selected at first, 45 s, which is over the 20 s limit.
        assertEquals("已选取45秒", duration.getText().toString());

        // Cutting the full range may only raise the over-20 s toast; no screen may start.
        cut.findViewById(R.id.btn_cut_video).performClick();
        assertEquals("剪辑的视频不能超过20秒", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cut).getNextStartedActivity());

        // Moving the right handle left by 0.6 of the width leaves 18 s selected, the same as 45 s
        // times the remaining 0.4, and the end-time label must show 00:18.
        dragRightHandle(cut.findViewById(R.id.videocut_duration_select_slide), 0.6f);
        assertEquals("已选取18秒", duration.getText().toString());
        assertEquals("00:18", ((TextView) cut.findViewById(R.id.tv_end_time)).getText().toString());
        cut.findViewById(R.id.btn_cut_video).performClick();
        final Intent[] next = new Intent[1];
        // The cut runs in the background; the lambda stores the started Intent in next[0], so it
        // can still be read after the wait.
        assertTrue(TestServer.waitFor(() -> (next[0] = shadowOf(cut).getNextStartedActivity()) != null));
        VideoFileInfo clip = next[0].getParcelableExtra("info");
        assertEquals(download[0].getStarttime(), clip.getStarttime());
        // The clip keeps the download's start time and ends 18000 ms later, which is the 18 s
        // chosen above expressed in milliseconds.
        assertEquals(download[0].getStarttime() + 18000, clip.getEndtime());
        // The clip's bytes are read now so they can be compared later with what the server serves
        // at the uploaded URL.
        byte[] clipBytes = Files.readAllBytes(new File(clip.getLocalpath()).toPath());

        final VideoCutShareActivity share = open(VideoCutShareActivity.class, next[0]);
        // The share screen gets 800 ms of idle time before its player's URI is checked against the
        // clip's path.
        idleFor(800);
        assertEquals(clip.getLocalpath(), share.mVideoView.mUri.getPath());
        // The size of SENT_REQUESTS is recorded first, so `sent` is the index of the request this
        // share adds, whatever earlier tests left there.
        int sent = WXAPIFactory.SENT_REQUESTS.size();
        share.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // Both must hold before the checks go on: the upload has finished (videoUrl is set) and a
        // new WeChat request has been sent.
        assertTrue(TestServer.waitFor(() -> share.videoUrl != null && WXAPIFactory.SENT_REQUESTS.size() > sent));
        // The upload must have asked the server for an upload token, and the clip must be stored
        // under the server's uploads/ path.
        assertTrue(server.received().contains("upload/token"));
        assertTrue(share.videoUrl.startsWith(server.url() + "uploads/"));
        // Fetching the uploaded URL must return exactly the bytes that were cut.
        try (InputStream in = new URL(share.videoUrl).openStream()) {
            assertArrayEquals(clipBytes, readAll(in));
        }
        SendMessageToWX.Req request = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent);
        // The WeChat message is a web page, and its URL is the share page that ServerApi builds
        // from the uploaded video URL.
        assertEquals(ServerApi.getVideoShareUrl(share.videoUrl), ((WXWebpageObject) request.message.mediaObject).webpageUrl);

        // then to the square: the uploaded clip goes to the square's share screen
        share.findViewById(R.id.btn_share).performClick();
        // Nothing is awaited here: the started Intent is checked at once and must carry the same
        // videoUrl that the WeChat share produced.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_square).performClick();
        Intent square = shadowOf(share).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), square.getComponent().getClassName());
        assertEquals(share.videoUrl, ((ShareVideoInfo) square.getParcelableExtra("info")).getVideourl());
    }

    @Test
    public void aGrabbedFrameOpensInThePhotoViewerAndIsKeptAsALocalPhoto() throws Exception {
        VideoCutMenuActivity menu = playDownloadedVideo(new VideoFileInfo[1]);
        // Grabbing a frame must start the photo viewer with type 1 and the frame file's path.
        menu.findViewById(R.id.iv_cut_pic).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(TestServer.waitFor(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null));
        assertEquals(PictureBrowserActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("type", 0));
        final String frame = next[0].getStringExtra("path");
        assertTrue(new File(frame).isFile());
        // The frame must be saved as exactly one PhotoInfo row for its local path, with status 2;
        // the row can appear after the viewer starts, so a second wait is needed.
        assertTrue(TestServer.waitFor(() -> PhotoInfo.getDao().queryForEq("localpath", frame).size() == 1));
        assertEquals(2, PhotoInfo.getDao().queryForEq("localpath", frame).get(0).getStatus());
    }

    /**
     * Reads the stream to its end in 4096-byte chunks; read returns -1 at the end, which stops the
     * loop, and an empty stream gives an empty array. The caller closes the stream.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
