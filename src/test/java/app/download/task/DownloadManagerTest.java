/*
 * Exercises DownloadManager against the test server with a saved VideoFileInfo record. Each test
 * first writes a record, and optionally the bytes already downloaded, before getInstance, so the
 * manager finds it when it loads its list. The tests then drive the car's Wi-Fi state and check
 * both the manager's in-memory status and the file on disk against the bytes the server serves.
 */
package app.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.event.BusEvent;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import testutil.DashCam;
import testutil.TestServer;
import testutil.TestUsers;

/** The download rules the file manager rests on: resuming a partial file, and downloads waiting for the car's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * One fixed clip name keys the record, the server path and the lookups through findVideo.
     */
    private static final String VIDEO = "20240501_083000.mp4";

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        DashCam.freshPhone();
        // record() reads the logged-in user's id from GlobalUserInfo, so a user must be logged in
        // before any record is written.
        TestUsers.registerAndLogIn(server, "13900000017", "secret17");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Resets the phone state after each test so Wi-Fi and stored records do not carry over
        // into the next test.
        DashCam.freshPhone();
        server.stop();
    }

    /** A download record as the file manager saves it, with the first `downloaded` bytes already on disk. */
    private VideoFileInfo record(int status, int size, byte[] downloaded) throws Exception {
        VideoFileInfo video = new VideoFileInfo();
        video.setOrgpath("dashcam/video/" + VIDEO);
        video.setFilename(VIDEO);
        // The local path is derived from the record's original path, the same way the manager
        // finds the partial file.
        video.setLocalpath(VideoFileInfo.getCachFileName(context, video.getOrgpath()));
        video.setUid(GlobalUserInfo.getUserInfo().getUserid());
        video.setStatus(status);
        video.setSize(size);
        // With an empty array no file is written at all, which is why the Wi-Fi test can assert
        // that the file does not exist.
        if (downloaded.length > 0) {
            Files.write(new File(video.getLocalpath()).toPath(), downloaded);
        }
        VideoFileInfo.getDao().create(video);
        return video;
    }

    @Test
    public void aPausedDownloadResumesFromItsPartialFile() throws Exception {
        byte[] served = DashCam.served("video/" + VIDEO);
        // A paused record (status 2) whose size is the full clip, with only the first 1000 bytes
        // on disk.
        VideoFileInfo video = record(2, served.length, Arrays.copyOf(served, 1000));
        DashCam.joinWifi();
        final DownloadManager downloads = DownloadManager.getInstance(context);
        assertTrue(TestServer.waitFor(() -> downloads.findVideo(VIDEO) != null));
        // A current size of 1000 shows that the manager measured the partial file on disk rather
        // than starting from zero.
        assertEquals(1000, downloads.findVideo(VIDEO).getCurrentsize());

        downloads.toggleDownload(VIDEO); // 继续下载
        assertTrue(TestServer.waitFor(() -> downloads.findVideo(VIDEO).getStatus() == 3));
        // A full byte match proves the download resumed at byte 1000: restarting from zero and
        // appending would leave served.length + 1000 bytes and fail.
        assertArrayEquals(served, Files.readAllBytes(new File(video.getLocalpath()).toPath()));
        // The database row is written separately from the in-memory entry, so it is polled too
        // until it also reaches 3.
        assertTrue(TestServer.waitFor(() -> VideoFileInfo.getDao().queryForId(video.getId()).getStatus() == 3));
    }

    @Test
    public void offTheCarsWifiADownloadWaitsAndStartsWhenThePhoneJoins() throws Exception {
        VideoFileInfo video = record(1, 0, new byte[0]);
        DashCam.leaveWifi();
        final DownloadManager downloads = DownloadManager.getInstance(context);
        assertTrue(TestServer.waitFor(() -> downloads.findVideo(VIDEO) != null));
        // Advances the main looper's clock by 6 seconds, past the point where loaded downloads
        // would begin, while the phone is off the car's Wi-Fi.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the list loaded, downloads would start now
        assertEquals(1, downloads.findVideo(VIDEO).getStatus());
        assertFalse(new File(video.getLocalpath()).exists());

        DashCam.joinWifi();
        // Joining Wi-Fi alone does not start the download; the connect-success bus event is what
        // tells the manager to begin.
        EventBus.getDefault().post(new BusEvent("event_message_connect_wifi_success"));
        assertTrue(TestServer.waitFor(() -> downloads.findVideo(VIDEO).getStatus() == 3));
        assertArrayEquals(DashCam.served("video/" + VIDEO), Files.readAllBytes(new File(video.getLocalpath()).toPath()));
    }
}
