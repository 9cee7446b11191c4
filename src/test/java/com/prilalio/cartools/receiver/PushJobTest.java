/*
 * Robolectric tests that feed messages through JPushInterface.deliverMessage into the app while
 * MainActivity3 runs against a StandInServer that setUp starts and logs into. The JSON extras
 * carry msg_type, and that value decides what the app does. For msg_type 101 and 102 the receiver
 * starts EventInfoGetService, which the test has to run by hand through runStartedService before
 * it waits for a dialog or notification. Where a test covers both cases it checks the in-front
 * case first and only then calls toBackground, because that helper pauses the activity and
 * rewrites the process list for the rest of the test.
 */
package com.prilalio.cartools.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.activity.PictureBrowserActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.service.EventInfoGetService;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J3: a message pushed through JPush (the stand-in's deliverMessage) reaches JpushReceiver and, for event photos,
 * EventInfoGetService; it becomes the in-app dialog when the main screen is in front, otherwise a notification, and
 * either opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown after the activity is
     * destroyed.
     */
    private StandInServer server;
    private Application app;
    private ActivityController<MainActivity3> controller;
    private MainActivity3 main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, read through PackageInfo with
        // GET_PERMISSIONS, so permission checks in the receiver and the main screen see them all
        // as granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The account is registered and logged in before MainActivity3 is built, so the screen
        // starts as a logged-in user.
        TestUsers.registerAndLogIn(server, "13800138010", "123456", TestUsers.IMEI_ONLINE);
        // setup() takes the activity through create, start and resume, so it is the screen in
        // front when the first push arrives.
        controller = Robolectric.buildActivity(MainActivity3.class, new Intent(app, MainActivity3.class)).setup();
        main = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // The lifecycle is closed before the server stops, so the activity's teardown runs while
        // the server is still up.
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void idle() throws Exception {
        // Ten rounds of running queued main-looper tasks with 30 ms pauses between them, about 300
        // ms in all, so work posted back from other threads gets time to reach the main looper and
        // run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // TestServer.waitFor reports a false result when the condition never turns true, and this
        // turns that result into a test failure.
        assertTrue("timed out", TestServer.waitFor(condition));
    }

    /** The app seen by the system as not in front (another app's screen shows). */
    private void toBackground() {
        // Pausing first means MainActivity3 is no longer resumed, so the app cannot count as in
        // front through its activity.
        controller.pause();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Marks the app's own package and pid as IMPORTANCE_BACKGROUND, so any check of the
        // running processes sees the app as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // setProcesses replaces the whole list, so this one entry is all that ActivityManager
        // reports for the rest of the test.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private void push(String title, String message, String extras) throws Exception {
        JPushInterface.deliverMessage(app, title, message, extras);
        // The receiver's work is posted to the main looper, so the test idles after each push
        // before it checks anything.
        idle();
    }

    /** Runs the service the receiver started, as Android would. */
    private void runStartedService() throws Exception {
        // Robolectric records started services but never runs them, so the oldest recorded start
        // is consumed here, checked to be EventInfoGetService, and then driven through create and
        // onStartCommand with flags 0 and startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EventInfoGetService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(EventInfoGetService.class, started).create().startCommand(0, 1);
    }

    private static MGWarmDialog shownWarmDialog() {
        // getLatestDialog returns the newest dialog whether or not it is still shown, so this
        // helper returns null unless that dialog is an MGWarmDialog that is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MGWarmDialog && dialog.isShowing() ? (MGWarmDialog) dialog : null;
    }

    private static String dialogText(Dialog dialog, int id) {
        // Throws if the id is missing from the dialog or is not a TextView, which fails the test
        // at this point.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Notification notification(int id) {
        // Returns null when nothing was posted under the id; the tests read 101 for the video
        // capture, 100 for event photos and 102 for the recharge.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static Intent contentIntent(Notification notification) {
        // The Intent saved in the notification's PendingIntent, which is what a tap on the
        // notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushedVideoCaptureOpensTheMainScreensPages() throws Exception {
        // in front: the main screen asks, and "查看" opens the me page with the captured media
        push("抓拍完成", "您的爱车已抓拍视频", "{\"eventid\":\"0\",\"msg_type\":103}");
        // With the main screen in front, msg_type 103 shows an MGWarmDialog carrying
        // record_video_content, and confirming it moves the pager to page 3.
        MGWarmDialog dialog = shownWarmDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.record_video_content), dialogText(dialog, R.id.tv_dialog_content));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(3, main.mViewPager.getCurrentItem());
        // While the app is in front this push posts no notification under id 101.
        assertNull(notification(101));

        // not in front: a notification; tapping it brings the main screen back with the page it names
        toBackground();
        // The same push sent with the app in the background posts notification 101 instead, using
        // the push title as its content title.
        push("抓拍完成", "您的爱车已抓拍视频", "{\"eventid\":\"0\",\"msg_type\":103}");
        Notification notification = notification(101);
        assertNotNull(notification);
        assertEquals("抓拍完成", shadowOf(notification).getContentTitle().toString());
        Intent open = contentIntent(notification);
        assertEquals(MainActivity3.class.getName(), open.getComponent().getClassName());
        // newIntent hands the tap's Intent to the existing activity instance and resume brings it
        // back; this route lands on page 2, not the page 3 that the dialog opens.
        controller.newIntent(open).resume();
        idle();
        assertEquals(2, main.mViewPager.getCurrentItem());
    }

    @Test
    public void pushedEventPhotosAreFetchedSavedAndShownByType() throws Exception {
        // 101: the find-car photo - the dialog leads to the me page
        push("寻车拍照", "寻车照片已上传", "{\"eventid\":\"1\",\"msg_type\":101}");
        // For msg_type 101 the receiver starts EventInfoGetService, which must run before any
        // dialog can appear; the server log must then show an event/detail request.
        runStartedService();
        waitFor(() -> shownWarmDialog() != null);
        assertTrue(server.received().contains("event/detail"));
        assertEquals(main.getString(R.string.received_findcar_push), dialogText(shownWarmDialog(), R.id.tv_dialog_content));
        shownWarmDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming the find-car dialog leads to page 3 of the main screen.
        assertEquals(3, main.mViewPager.getCurrentItem());

        // 102: the shake alarm - the dialog opens the photo
        push("震动报警", "车辆发生震动", "{\"eventid\":\"2\",\"msg_type\":102}");
        // The shake alarm, msg_type 102, goes through the same service.
        runStartedService();
        // The test waits for the content text as well as a shown dialog, so the dialog it reads
        // belongs to this push and not to the find-car one.
        waitFor(() -> shownWarmDialog() != null
                && main.getString(R.string.received_shake_alarm_push).equals(dialogText(shownWarmDialog(), R.id.tv_dialog_content)));
        assertEquals(main.getString(R.string.shake_alarm), dialogText(shownWarmDialog(), R.id.tv_dialog_title));
        shownWarmDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming the shake-alarm dialog starts PictureBrowserActivity with from set to jpush
        // and a PhotoInfo whose source path lies under the server's files/ path.
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureBrowserActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("jpush", photo.getStringExtra("from"));
        assertTrue(((PhotoInfo) photo.getParcelableExtra("info")).getSrcPath().startsWith(server.url() + "files/"));

        // not in front: the notification opens the photo
        toBackground();
        // In the background an event photo posts notification 100, and tapping it opens
        // PictureBrowserActivity directly rather than the main screen.
        push("寻车拍照", "寻车照片已上传", "{\"eventid\":\"1\",\"msg_type\":101}");
        runStartedService();
        waitFor(() -> notification(100) != null);
        Intent open = contentIntent(notification(100));
        assertEquals(PictureBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("jpush", open.getStringExtra("from"));
    }

    @Test
    public void aRechargePushNotifiesAndOpensTheMainScreenWithItsMessage() throws Exception {
        // The push title is empty and the app is still in front, yet msg_type 204 posts a
        // notification anyway.
        push("", "您的油卡已充值500元", "{\"eventid\":\"0\",\"msg_type\":204}");

        Notification notification = notification(102);
        // The content title is the fixed recharge text set by the app, not the empty push title.
        assertEquals("油卡充值成功", shadowOf(notification).getContentTitle().toString());
        Intent open = contentIntent(notification);
        assertEquals(MainActivity3.class.getName(), open.getComponent().getClassName());
        assertEquals("您的油卡已充值500元", open.getStringExtra("msg"));
        // The tap opens MainActivity3 with the push message in the msg extra and a type extra of
        // 101, which is a different number from the push's msg_type of 204.
        assertEquals(101, open.getIntExtra("type", 0));
    }
}
