/*
 * Drives the file manager screen through the FileScreens helpers: a fresh server, a logged-in
 * user, the phone on the dash-cam's Wi-Fi, and opened screens closed after each test. Tests reach
 * the tab fragments directly, wait on their lists, and act through edit mode, check boxes, action
 * buttons and the confirm dialog. They cover listing two dash-cam videos and two photos, and
 * downloading the newest video and finding it on the local page with a play action. They also
 * cover deleting on the dash-cam and locally, and the not-connected cover that stays until a Wi-Fi
 * success event arrives. Downloaded files are compared byte for byte with what the dash-cam
 * served.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.download.task.DownloadManager;
import app.event.BusEvent;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentCloudPhotoManager;
import com.prilalio.cartools.fragment.FragmentCloudFileManger;
import com.prilalio.cartools.fragment.FragmentCloudVideoManager;
import com.prilalio.cartools.fragment.FragmentLocalPhotoManager;
import com.prilalio.cartools.fragment.FragmentLocalVideoManager;
import com.prilalio.kkcar.R;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.DashCam;
import testutil.TestServer;

/** J36: the file manager - the dash-cam's videos and photos over its Wi-Fi, and the downloaded ones. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest extends FileScreens {

    @Test
    public void onTheCarsWifiTheDashCamsFilesListAndADownloadedVideoListsUnderLocalAndPlays() throws Exception {
        FileManagerActivity2 screen = openFileManager();
        final FragmentCloudVideoManager videos = tab(screen, 0, 0);
        final FragmentCloudPhotoManager photos = tab(screen, 0, 1);
        // Both tabs load as soon as the screen opens, so the test waits for each list to hold two
        // entries.
        assertTrue(TestServer.waitFor(() -> videos.videoList.size() == 2 && photos.photos.size() == 2));
        // findViewById returns the first match, so text reads the first row: the newest file in
        // the left cell and the older one in the right.
        assertEquals("05-01 09:00:00", text(videos, R.id.tv_left_time));
        assertEquals("05-01 08:30:00", text(videos, R.id.tv_right_time));
        assertEquals("05-01 09:01:00", text(photos, R.id.tv_left_time));
        assertEquals("05-01 08:31:00", text(photos, R.id.tv_right_time));

        // The helper leaves edit mode again before returning the finished download's record.
        VideoFileInfo download = downloadNewestVideo(screen);
        assertArrayEquals(DashCam.served("video/" + NEWEST_VIDEO), Files.readAllBytes(new File(download.getLocalpath()).toPath()));
        // The dash-cam row is re-marked once its file exists locally.
        assertEquals("已下载", text(videos, R.id.tv_left_status));

        screen.findViewById(R.id.btn_actionbar_1).performClick();
        // btn_actionbar_1 switches the outer pager to page 1, the downloaded files.
        assertEquals(1, screen.mViewPager.getCurrentItem());
        final FragmentLocalVideoManager local = tab(screen, 1, 0);
        assertTrue(TestServer.waitFor(() -> local.videoList.size() == 2)); // the download and its blank partner
        assertEquals("05-01 09:00:00", text(local, R.id.tv_left_time));
        assertEquals(View.GONE, local.getView().findViewById(R.id.left_controller).getVisibility());
        // Playing a downloaded video starts the cut menu with its local path in the "file" extra.
        click(local, R.id.iv_left_play);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoCutMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(download.getLocalpath(), next.getStringExtra("file"));
    }

    @Test
    public void aVideoAndAPhotoDeletedOnTheDashCamLeaveItsLists() throws Exception {
        FileManagerActivity2 screen = openFileManager();
        final FragmentCloudVideoManager videos = tab(screen, 0, 0);
        final FragmentCloudPhotoManager photos = tab(screen, 0, 1);
        assertTrue(TestServer.waitFor(() -> videos.videoList.size() == 2 && photos.photos.size() == 2));

        // tv_edit toggles edit mode, and the later click on it leaves edit mode.
        screen.findViewById(R.id.tv_edit).performClick();
        // The right cell holds the older video, so the newest one stays.
        click(videos, R.id.iv_right_check);
        assertEquals("已选中1个", text(videos, R.id.tv_total_checked));
        click(videos, R.id.iv_delete);
        confirm();
        // Requires both the server's record of the delete call and a blank right slot, which keeps
        // the list at two entries.
        assertTrue(TestServer.waitFor(() -> server.received().contains("dashcam/videos/delete") && videos.videoList.get(1).isBlank()));

        screen.findViewById(R.id.tv_edit).performClick();
        videos.onRefresh(); // pull to refresh: the dash-cam lists one video now
        // The refreshed entries are checked only after loadMode reads -1.
        assertTrue(TestServer.waitFor(() -> videos.loadMode == -1));
        assertEquals(NEWEST_VIDEO, videos.videoList.get(0).getFilename());
        assertTrue(videos.videoList.get(1).isBlank());

        ((FragmentCloudFileManger) photos.getParentFragment()).mViewPager.setCurrentItem(1);
        screen.findViewById(R.id.tv_edit).performClick();
        // On the photo tab the left cell, the newest photo, is the one deleted, so the older photo
        // moves into slot 0.
        click(photos, R.id.iv_left_check);
        click(photos, R.id.iv_delete);
        confirm();
        assertTrue(TestServer.waitFor(() -> server.received().contains("dashcam/images/delete") && photos.photos.get(1).isBlank()));
        assertEquals("dashcam/photo/20240501_083100.jpg", photos.photos.get(0).getSrcPath());
    }

    @Test
    public void offTheCarsWifiTheCoverShowsUntilThePhoneJoinsIt() throws Exception {
        // Leaving Wi-Fi before opening makes the screen start disconnected.
        DashCam.leaveWifi();
        FileManagerActivity2 screen = openFileManager();
        final FragmentCloudVideoManager videos = tab(screen, 0, 0);
        final FragmentCloudPhotoManager photos = tab(screen, 0, 1);
        // Advances the main looper's clock so delayed posts run before the covers are checked.
        idleFor(1000);
        assertEquals(View.VISIBLE, videos.getView().findViewById(R.id.unconnecttocar).getVisibility());
        assertEquals(View.VISIBLE, photos.getView().findViewById(R.id.unconnecttocar).getVisibility());
        // While off Wi-Fi no list request reaches the server.
        assertFalse(server.received().contains("dashcam/videos"));

        DashCam.joinWifi();
        // Joining Wi-Fi alone does not reload the lists; the screen reloads on this bus event.
        EventBus.getDefault().post(new BusEvent("event_message_connect_wifi_success"));
        assertTrue(TestServer.waitFor(() -> videos.videoList.size() == 2 && photos.photos.size() == 2));
        assertEquals(View.GONE, videos.getView().findViewById(R.id.unconnecttocar).getVisibility());
    }

    @Test
    public void aDownloadedVideoIsDeletedWithItsFile() throws Exception {
        FileManagerActivity2 screen = openFileManager();
        VideoFileInfo download = downloadNewestVideo(screen);
        screen.findViewById(R.id.btn_actionbar_1).performClick();
        final FragmentLocalVideoManager local = tab(screen, 1, 0);
        assertTrue(TestServer.waitFor(() -> local.videoList.size() == 2));

        screen.findViewById(R.id.tv_edit).performClick();
        click(local, R.id.iv_left_check);
        click(local, R.id.iv_delete);
        confirm();
        final FragmentCloudVideoManager videos = tab(screen, 0, 0);
        // An empty status on the dash-cam row shows that tab also learned of the local deletion.
        assertTrue(TestServer.waitFor(() -> local.videoList.isEmpty() && "".equals(text(videos, R.id.tv_left_status))));
        assertFalse(new File(download.getLocalpath()).exists());
        assertEquals(null, DownloadManager.getInstance(screen).findVideo(NEWEST_VIDEO));
        // Beyond the file, the download manager's entry and every stored video record are gone.
        assertTrue(VideoFileInfo.getDao().queryForAll().isEmpty());
    }

    @Test
    public void aDownloadedPhotoListsUnderLocalAndIsDeletedWithItsFile() throws Exception {
        FileManagerActivity2 screen = openFileManager();
        final FragmentCloudPhotoManager photos = tab(screen, 0, 1);
        assertTrue(TestServer.waitFor(() -> photos.photos.size() == 2));
        ((FragmentCloudFileManger) photos.getParentFragment()).mViewPager.setCurrentItem(1);
        screen.findViewById(R.id.tv_edit).performClick();
        click(photos, R.id.iv_left_check);
        // The same tick, download and confirm flow as for videos, here on the photo tab.
        click(photos, R.id.iv_download);
        confirm();
        final PhotoInfo photo = photos.photos.get(0);
        // Waits for the photo record's status to reach 2 before its local path is read.
        assertTrue(TestServer.waitFor(() -> photo.getStatus() == 2));
        final File file = new File(photo.getLocalpath());
        assertArrayEquals(DashCam.served("photo/" + NEWEST_PHOTO), Files.readAllBytes(file.toPath()));

        screen.findViewById(R.id.btn_actionbar_1).performClick();
        // Page 1, tab 1 is the downloaded-photos fragment.
        final FragmentLocalPhotoManager local = tab(screen, 1, 1);
        ((FragmentCloudFileManger) local.getParentFragment()).mViewPager.setCurrentItem(1);
        assertTrue(TestServer.waitFor(() -> local.photoList.size() == 2)); // the photo and its blank partner
        // The local entry points at the same file the download wrote.
        assertEquals(photo.getLocalpath(), local.photoList.get(0).getLocalpath());

        screen.findViewById(R.id.tv_edit).performClick();
        click(local, R.id.iv_left_check);
        click(local, R.id.iv_delete);
        confirm();
        assertTrue(TestServer.waitFor(() -> local.photoList.isEmpty() && PhotoInfo.getDao().queryForAll().isEmpty()));
        assertTrue(TestServer.waitFor(() -> !file.exists())); // the row goes first, the file right after it
    }
}
