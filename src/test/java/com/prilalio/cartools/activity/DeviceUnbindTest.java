/*
 * Checks the device unbind screen against the test server. Setup logs in a user with an online
 * device and makes the same device-info request the home page makes, because that request stores
 * the IMEI in preferences the screen reads. The test checks that the screen shows that IMEI and
 * writes a non-empty QR image file. It then confirms the unbind dialog and waits for a second
 * dialog. At that point the server must have no vehicles for the phone, and preferences must have
 * lost the IMEI but kept the user id. Confirming the second dialog starts the scanner and finishes
 * the screen.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.data.remote.DeviceInfoRepository;
import app.data.remote.DeviceInfoService;
import app.util.PreferenceUtil2;
import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/** J16: the device's QR code and unbinding it (DeviceUnbindActivity, opened by an Intent: nothing starts it). */
@RunWith(RobolectricTestRunner.class)
public class DeviceUnbindTest {
    /**
     * The server keys vehicles by this phone, which the post-unbind check reads back.
     */
    private static final String PHONE = "13800001601";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestUsers.registerAndLogIn(server, PHONE, "abc123", TestUsers.IMEI_ONLINE);
        // the home page's device request keeps the device's IMEI in the preferences
        final boolean[] loaded = {false};
        // Without this request the IMEI preference stays unset and the screen has no IMEI to show.
        new DeviceInfoRepository().requestDeviceInfo(new DeviceInfoService.DeviceInfoCallback() {
            @Override
            public void onReqFailed(String errMsg) {
            }

            @Override
            public void onReqSuccess(DeviceInfo result) {
                // Only success sets the flag, so a failed request makes the wait below time out
                // and fail setup.
                loaded[0] = true;
            }
        });
        assertTrue(TestServer.waitFor(() -> loaded[0]));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void qrCodeShownThenUnbindClearsTheDeviceAndOffersTheScanner() throws Exception {
        DeviceUnbindActivity unbind = Robolectric.buildActivity(DeviceUnbindActivity.class).setup().get();
        assertEquals(TestUsers.IMEI_ONLINE, unbind.imeiText.getText().toString());
        // The QR image is produced asynchronously, so the test waits for the drawable before
        // checking the file.
        assertTrue(TestServer.waitFor(() -> unbind.qrImage.getDrawable() != null));
        // A length above 0 means bytes were written at qrCodePath; a missing file also reads as
        // length 0.
        assertTrue(new File(unbind.qrCodePath).length() > 0);

        unbind.findViewById(R.id.btn_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要解除绑定该设备吗？", contentOf(confirm));
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        // Waits for a dialog other than the confirm dialog that also has a content text view, so a
        // dialog with another layout is not mistaken for the follow-up.
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != confirm
                && contentOf(ShadowDialog.getLatestDialog()) != null));
        Dialog bindNew = ShadowDialog.getLatestDialog();
        assertEquals("设备已解绑，是否现在绑定新设备？", contentOf(bindNew));
        // An empty vehicle list shows the unbind reached the server.
        assertTrue(server.vehicles(PHONE).isEmpty());
        // the device's preferences are cleared, the user stays
        assertEquals("", PreferenceUtil2.getString("peference_location_imei", ""));
        // -1 is only the fallback, so any stored uid passes, meaning the login survives the
        // unbind.
        assertFalse(PreferenceUtil2.getInt("peference_current_user_uid", -1) == -1);

        bindNew.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(ZbarScanActivity.class.getName(), shadowOf(unbind).getNextStartedActivity().getComponent().getClassName());
        // The screen closes itself once it hands off to the scanner.
        assertTrue(unbind.isFinishing());
    }

    private static String contentOf(Dialog dialog) {
        android.widget.TextView content = dialog.findViewById(R.id.tv_dialog_content);
        // Returns null for a dialog without this view, which lets the wait above skip such
        // dialogs.
        return content == null ? null : content.getText().toString();
    }
}
