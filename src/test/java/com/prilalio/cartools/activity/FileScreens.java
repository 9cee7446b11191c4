package com.prilalio.cartools.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.TextView;

import app.download.task.DownloadManager;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentCloudFileManger;
import com.prilalio.cartools.fragment.FragmentCloudVideoManager;
import com.prilalio.kkcar.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;
import testutil.DashCam;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * What the file manager, photo and video tests share: the stand-in server, a logged-in user with a bound car,
 * the phone on the dash-cam's Wi-Fi, and the steps of the file manager screen (FileManagerActivity2: page 0 the
 * dash-cam's files, page 1 the downloaded ones, each with a video and a photo tab).
 */
public abstract class FileScreens {

    /** The dash-cam's newest video and photo (stubs/server/dashcam), listed first. */
    static final String NEWEST_VIDEO = "20240501_090000.mp4";
    static final String NEWEST_PHOTO = "20240501_090100.jpg";

    StandInServer server;
    /** The screens a test opened, closed after it so that they leave the event bus and the download listeners. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServerAndLogIn() throws Exception {
        server = TestServer.start();
        DashCam.freshPhone();
        TestUsers.registerAndLogIn(server, "13900000016", "secret16", TestUsers.IMEI_ONLINE);
        DashCam.joinWifi();
    }

    @After
    public void closeScreensAndStopServer() {
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test itself
            }
        }
        opened.clear();
        server.stop();
    }

    /** Opens a screen as the app starts it (Intent), through onCreate..onResume. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static FileManagerActivity2 openFileManager() {
        return open(FileManagerActivity2.class, new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity2.class));
    }

    /** The tab (0 video, 1 photo) of a page (0 dash-cam, 1 downloaded) of the file manager. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(FileManagerActivity2 screen, int page, int tab) {
        FragmentCloudFileManger pageFragment = (FragmentCloudFileManger)
                ((FragmentStatePagerAdapter) screen.mViewPager.getAdapter()).getItem(page);
        return (T) ((FragmentPagerAdapter) pageFragment.mViewPager.getAdapter()).getItem(tab);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** Presses the confirm button of the dialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /** Lets the main looper's clock run on (delayed posts: notices that hide, players that start). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * On the dash-cam page: edit, tick the newest video, download, confirm; returns its record once the
     * download is done.
     */
    static VideoFileInfo downloadNewestVideo(FileManagerActivity2 screen) throws Exception {
        final FragmentCloudVideoManager videos = tab(screen, 0, 0);
        assertTrue(TestServer.waitFor(() -> videos.videoList.size() == 2));
        screen.findViewById(R.id.tv_edit).performClick();
        click(videos, R.id.iv_left_check);
        click(videos, R.id.iv_download);
        confirm();
        final DownloadManager downloads = DownloadManager.getInstance(screen);
        assertTrue(TestServer.waitFor(() -> downloads.findVideo(NEWEST_VIDEO) != null
                && downloads.findVideo(NEWEST_VIDEO).getStatus() == 3));
        screen.findViewById(R.id.tv_edit).performClick();
        return downloads.findVideo(NEWEST_VIDEO);
    }
}
