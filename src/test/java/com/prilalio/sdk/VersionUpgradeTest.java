package com.prilalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.kkcar.R;
import com.prilalio.sdk.sdkui.WindowVersionFlowActivity;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * J43: the version check at the main screen's start against the stand-in update service - the newer version is
 * offered, downloaded, MD5-checked and handed to the installer; a package whose MD5 differs is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpgradeTest {

    private StandInServer server;
    private Application app;
    /**
     * Set by offeredUpdate; the rotation test recreates the activity through it.
     */
    private ActivityController<WindowVersionFlowActivity> flowScreen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // the update service's address is read when the checker is made
        CheckVersionUtil.instance = null;
        app = RuntimeEnvironment.getApplication();
        // the phone: its IMEI and the permissions the main screen asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866000000000009");
        // The account is bound to TestUsers.IMEI_ONLINE; the phone's own IMEI is set just above.
        TestUsers.registerAndLogIn(server, "13800000501", "abc123", TestUsers.IMEI_ONLINE);
    }

    @After
    public void tearDown() {
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** The main screen starts; its version check opens the update dialog screen. */
    private WindowVersionFlowActivity offeredUpdate() throws Exception {
        final MainActivity3 main = Robolectric.buildActivity(MainActivity3.class, new Intent()).setup().get();
        final Intent[] offer = new Intent[1];
        // Each poll takes the next started Intent off the main screen's queue, so screens other
        // than the update flow are skipped and dropped; once found, offer[0] stays set and ends
        // the wait.
        assertTrue(TestServer.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && WindowVersionFlowActivity.class.getName().equals(next.getComponent().getClassName())) {
                offer[0] = next;
            }
            return offer[0] != null;
        }));
        // setup() runs create, start and resume, which shows the offer dialog through
        // simDialogHomeFragment.
        flowScreen = Robolectric.buildActivity(WindowVersionFlowActivity.class, offer[0]).setup();
        WindowVersionFlowActivity flow = flowScreen.get();
        android.app.Dialog dialog = flow.simDialogHomeFragment.getDialog();
        assertEquals("版本：V1.1", ((TextView) dialog.findViewById(R.id.appVersionTv)).getText().toString());
        assertEquals("更新说明：修复已知问题，提升稳定性", ((TextView) dialog.findViewById(R.id.versionContentTv)).getText().toString());
        return flow;
    }

    /**
     * Returns the first update report the server recorded whose "report" field equals name, or
     * null when none has come yet; callers poll it because reports arrive from the app
     * asynchronously.
     */
    private Map<String, Object> report(String name) {
        for (Map<String, Object> r : server.updateReports()) {
            if (name.equals(r.get("report"))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        final WindowVersionFlowActivity flow = offeredUpdate();
        flow.simDialogHomeFragment.getDialog().findViewById(R.id.buttonUpdate).performClick();

        // downloaded, MD5 good: the installer needs the "unknown sources" permission first
        final Intent[] settings = new Intent[1];
        // The assignment inside the lambda keeps the first Intent the flow screen starts, which
        // must be the unknown-sources settings screen.
        assertTrue(TestServer.waitFor(() -> (settings[0] = shadowOf(flow).getNextStartedActivity()) != null));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings[0].getAction());
        // kept in the app's own files folder, not in a folder at the shared storage's root
        File apk = new File(app.getExternalFilesDir(null), "com.prilalio.kkcar/acmeco.apk");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.prilalio.kkcar").exists());
        assertEquals(new File("stubs/server/files/update.apk").length(), apk.length());
        assertTrue(TestServer.waitFor(() -> report("download_status_upload") != null));
        // A good download is reported with status "0" and the offered build's version code "2".
        assertEquals("0", report("download_status_upload").get("status"));
        assertEquals("2", report("download_status_upload").get("versioncode"));

        // permission given: the package goes to the installer through the FileProvider
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With installs allowed, returning RESULT_OK from the settings screen lets the flow start
        // the install Intent at once, which is why it is read without waiting.
        shadowOf(flow).receiveResult(settings[0], Activity.RESULT_OK, null);
        Intent install = shadowOf(flow).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI whose authority is the package name, that is, a FileProvider URI rather
        // than a file path to the APK.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.prilalio.kkcar", install.getData().getAuthority());
        assertTrue(flow.isFinishing());
    }

    @Test
    public void aPackageWhoseMd5DiffersIsRefused() throws Exception {
        // The advertised checksum differs from the package's, so the download must be dropped: the
        // flow finishes, starts no installer and sends no download report.
        server.advertiseUpdateMd5("00000000000000000000000000000000");
        final WindowVersionFlowActivity flow = offeredUpdate();
        flow.simDialogHomeFragment.getDialog().findViewById(R.id.buttonUpdate).performClick();
        assertTrue(TestServer.waitFor(flow::isFinishing));
        assertNull(shadowOf(flow).getNextStartedActivity());
        assertNull(report("download_status_upload"));
    }

    @Test
    public void postponingReportsTheUpgradeAsNotDone() throws Exception {
        WindowVersionFlowActivity flow = offeredUpdate();
        // buttonNext postpones the update; the screen closes at once, and an upgrade report with
        // status "1" follows.
        flow.simDialogHomeFragment.getDialog().findViewById(R.id.buttonNext).performClick();
        assertTrue(flow.isFinishing());
        assertTrue(TestServer.waitFor(() -> report("upgrade_status_upload") != null));
        assertEquals("1", report("upgrade_status_upload").get("status"));
    }

    @Test
    public void turningThePhoneWhileTheDialogShowsKeepsTheOffer() throws Exception {
        offeredUpdate();
        // recreate() destroys and rebuilds the activity as a configuration change does; the dialog
        // fragment must come back showing, and its button must still finish the flow and report.
        flowScreen.recreate();
        WindowVersionFlowActivity flow = flowScreen.get();
        assertTrue(flow.simDialogHomeFragment.getDialog().isShowing());
        flow.simDialogHomeFragment.getDialog().findViewById(R.id.buttonNext).performClick();
        assertTrue(flow.isFinishing());
        assertTrue(TestServer.waitFor(() -> report("upgrade_status_upload") != null));
        assertEquals("1", report("upgrade_status_upload").get("status"));
    }
}
