/*
 * Tests the live view screen against the test server and a media stub whose playback length comes
 * from a system property. With an online device, the stream plays from a URL built for the
 * logged-in user. The photo and video buttons each send one command to the server and show the
 * order-sent dialog, and the exit button finishes the screen. With an offline device, a toast
 * explains why, no stream URI is set, and the photo button sends no command.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.widget.DialogFindCarOrderSendSuccess;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/** J18: live view of the car's camera, with the remote photo and video commands. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {
    /**
     * The server records commands per phone, so this number reads them back.
     */
    private static final String PHONE = "13800001801";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // the live stream does not end while the test watches
        System.setProperty("stubs.media.duration", "3600000");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests get the stub's default duration.
        System.clearProperty("stubs.media.duration");
    }

    @Test
    public void streamPlaysAndPhotoAndVideoCommandsReachTheCar() throws Exception {
        TestUsers.registerAndLogIn(server, PHONE, "abc123", TestUsers.IMEI_ONLINE);
        LiveStreamingActivity live = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        IjkVideoViewOldFullScreen video = live.findViewById(R.id.videoBig);
        // the stream address of the device's ssvid reply, for this user
        assertTrue(TestServer.waitFor(video::isPlaying));
        // Only the prefix, with the current user's id, and the suffix are checked; the p parameter
        // between them is not asserted.
        assertTrue(video.mUri.toString().startsWith(server.url() + "files/event.mp4?userid="
                + com.prilalio.cartools.GlobalUserInfo.getUserInfo().getUserid() + "&p="));
        assertTrue(video.mUri.toString().endsWith("&rate=512&resoultion=480"));

        live.findViewById(R.id.fullTakePhoto).performClick();
        // Waits for the command to arrive before checking the dialog it triggers.
        assertTrue(TestServer.waitFor(() -> server.commands(PHONE).size() == 1));
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogFindCarOrderSendSuccess
                && ShadowDialog.getLatestDialog().isShowing()));
        // Dismissing here means the wait after the video tap only passes once a dialog is shown
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        live.findViewById(R.id.fullTakeVideo).performClick();
        assertTrue(TestServer.waitFor(() -> server.commands(PHONE).size() == 2));
        // Commands are kept in sending order: the photo first, then the video.
        assertEquals(Arrays.asList("photo", "video"), server.commands(PHONE));
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));

        live.findViewById(R.id.ivExitfullscreen).performClick();
        // The exit button closes the screen rather than only leaving full screen.
        assertTrue(live.isFinishing());
    }

    @Test
    public void offlineDeviceShowsWhyAndSendsNoCommand() throws Exception {
        TestUsers.registerAndLogIn(server, PHONE, "abc123", TestUsers.IMEI_OFFLINE);
        LiveStreamingActivity live = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        // The offline reason is shown as soon as the screen opens.
        assertTrue(TestServer.waitFor(() -> "设备正处于离线状态中，无法远程实景".equals(ShadowToast.getTextOfLatestToast())));
        IjkVideoViewOldFullScreen video = live.findViewById(R.id.videoBig);
        // No stream address is set for an offline device.
        assertNull(video.mUri);
        // a tap before the device status has arrived only asks for it again; then the offline status answers
        assertTrue(TestServer.waitFor(() -> live.findViewById(R.id.fullTakePhoto).performClick()
                && "设备不在线，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
        // None of the taps in the loop above reached the server as a command.
        assertTrue(server.commands(PHONE).isEmpty());
    }
}
