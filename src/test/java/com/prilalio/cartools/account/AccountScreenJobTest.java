/*
 * Drives AccountActivity and the screens it opens through Robolectric against a test server with a
 * registered, logged-in user. setUp waits until the city picker exists and the WeChat bind status
 * has been requested, then waits for the outstanding replies, so each test starts with the profile
 * loaded. Tests start child screens from the intent the account screen recorded, act on them, and
 * then check the account screen's text, the last toast, GlobalUserInfo and, where it matters, what
 * the server stored.
 */
package com.prilalio.cartools.account;

import static com.prilalio.cartools.account.AccountTestSupport.launch;
import static com.prilalio.cartools.account.AccountTestSupport.nextStarted;
import static com.prilalio.cartools.account.AccountTestSupport.text;
import static com.prilalio.cartools.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.activity.AvatarCropActivity;
import com.prilalio.cartools.activity.AvatarCropPreviewActivity;
import com.prilalio.cartools.activity.ChangeUserNameActivity;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;
import testutil.TestServer;

/** J10 the account screen: profile, nickname, sex, city, avatar; logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenJobTest {
    private StandInServer server;
    private Context context;
    private AccountActivity account;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        AccountTestSupport.registerOnServer(server, "13600001111", "secret1");
        AccountTestSupport.logIn("13600001111", "secret1");
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Waiting for the bind-status request and then for replies keeps a late response from
        // overwriting the text a test is about to check.
        AccountTestSupport.waitFor(() -> account.cityPicker != null && server.received().contains("user/wxbindstatus"));
        TestServer.waitForReplies();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the text and then asserts it, so a timeout fails with the actual text in the
     * message.
     */
    private void waitForText(final int id, final String value) throws Exception {
        AccountTestSupport.waitFor(() -> value.equals(text(account, id)));
        assertEquals(value, text(account, id));
    }

    @Test
    public void theProfileIsShownWithTheMaskedPhone() {
        // The middle four digits are masked: 13600001111 becomes 136 + **** + 1111.
        assertEquals("136****1111", text(account, R.id.tvMobile));
        assertEquals("女", text(account, R.id.tv_sex));
        // The WeChat row shows the bind label, so this user has no WeChat account bound.
        assertEquals(context.getString(R.string.bind), text(account, R.id.tvWechatStatus));
        assertEquals(View.VISIBLE, account.findViewById(R.id.rl_reset_password).getVisibility());
    }

    @Test
    public void theScreenOpensBeforeTheStoredUserIsRead() {
        // as when a new process restores the screen before the stored user is loaded in the background
        GlobalUserInfo.clear();
        AccountActivity restored = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // With no stored user, the screen still opens and shows an empty phone number.
        assertEquals("", text(restored, R.id.tvMobile));
    }

    @Test
    public void theNicknameIsChanged() throws Exception {
        account.findViewById(R.id.rl_nickname).performClick();
        final ChangeUserNameActivity change = launch(ChangeUserNameActivity.class, nextStarted(account));
        EditText name = change.findViewById(R.id.et_username);
        name.setText("");
        // Typed key by key, so the field's input filters run as they would for a user.
        AccountTestSupport.typeKeys(name, "老王，你好！");
        change.findViewById(R.id.btn_next).performClick();
        AccountTestSupport.waitFor(() -> change.isFinishing());

        assertEquals(context.getString(R.string.change_nickname_success), AccountTestSupport.latestToast());
        waitForText(R.id.tv_nickname, "老王，你好！");
        // Reads the profile back from the server to prove the new name was saved there, not only
        // shown.
        assertTrue(AccountTestSupport.get(server, "user/info?userid=" + GlobalUserInfo.getUserInfo().getUserid())
                .contains("\"name\":\"老王，你好！\""));
    }

    @Test
    public void theNicknameRules() throws Exception {
        ChangeUserNameActivity change = Robolectric.buildActivity(ChangeUserNameActivity.class).setup().get();
        EditText name = change.findViewById(R.id.et_username);

        name.setText("");
        AccountTestSupport.typeKeys(name, "一二三四五六七八九十一二三四五六七八");
        // Eighteen characters were typed and sixteen kept, so the field caps the nickname at
        // sixteen characters.
        assertEquals("一二三四五六七八九十一二三四五六", name.getText().toString());
        name.setText("");
        AccountTestSupport.typeKeys(name, "好\uD83D\uDE00");
        // The emoji, a surrogate pair, is dropped and only the character before it stays.
        assertEquals("好", name.getText().toString());
        assertEquals("不支持输入表情符号", AccountTestSupport.latestToast());

        // The request count is taken first so the check below can prove a blank name sends
        // nothing.
        int sent = server.received().size();
        // Two spaces count as empty, so the name is checked after trimming.
        name.setText("  ");
        change.findViewById(R.id.btn_next).performClick();
        assertEquals(context.getString(R.string.change_nickname_empty), AccountTestSupport.latestToast());
        assertFalse(change.isFinishing());
        assertEquals(sent, server.received().size());
    }

    @Test
    public void theSexIsChanged() throws Exception {
        account.findViewById(R.id.rl_sex).performClick();
        // In the sex dialog this view carries the 男 option.
        assertEquals("男", account.albumTextView.getText().toString());
        account.albumTextView.performClick();
        waitForText(R.id.tv_sex, "男");

        assertEquals(context.getString(R.string.change_sex_success), AccountTestSupport.latestToast());
        // Choosing 男 stores sex 1 in the user info.
        assertEquals(1, GlobalUserInfo.getUserInfo().getSex());
    }

    @Test
    public void theCityIsPickedFromTheCityList() throws Exception {
        account.findViewById(R.id.rl_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // the user turns the wheels to 广东 / 深圳 (the province list leaves out "其他")
        account.cityPicker.setSelectOptions(4, 1);
        // The dialog's confirm button is found by its text in the window's view tree.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        waitForText(R.id.tv_city, "深圳");

        assertEquals(context.getString(R.string.change_location_success), AccountTestSupport.latestToast());
        // After the change the screen's city list holds 10 entries.
        assertEquals(10, account.cityList.size());
        assertEquals("深圳", GlobalUserInfo.getUserInfo().getCity());
    }

    @Test
    public void theAvatarIsTakenWithTheCameraPreviewedCroppedAndUploaded() throws Exception {
        // The camera path needs these permissions and mounted external storage, both set before
        // the header row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        account.findViewById(R.id.rl_header).performClick();
        account.cameraTextView.performClick();
        Intent camera = nextStarted(account);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Sends back the camera result with a 120×160 red bitmap in the "data" extra, as a camera
        // returning a thumbnail would.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        final AvatarCropActivity crop = launch(AvatarCropActivity.class, nextStarted(account));
        crop.findViewById(R.id.btn_preview).performClick();
        AvatarCropPreviewActivity preview = launch(AvatarCropPreviewActivity.class, nextStarted(crop));
        // The preview screen shows the cropped image.
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_photo)).getDrawable());
        crop.findViewById(R.id.btn_done).performClick();
        AccountTestSupport.waitFor(() -> crop.isFinishing());

        assertEquals(context.getString(R.string.change_header_success), AccountTestSupport.latestToast());
        // The stored avatar now points at an uploaded avatar path.
        assertTrue(GlobalUserInfo.getUserInfo().getAvatar().contains("avatar/"));
    }

    @Test
    public void theUserLogsOut() throws Exception {
        account.findViewById(R.id.btn_logout).performClick();
        // Logging out needs the quit confirmation in the dialog; the button alone only opens it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit).performClick();

        assertTrue(account.isFinishing());
        assertFalse(GlobalUserInfo.isLoggedIn());
    }

    /**
     * Depth-first search for the first Button whose text equals the given text; returns null if
     * none matches, and the caller would then fail on performClick.
     */
    private static View find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
