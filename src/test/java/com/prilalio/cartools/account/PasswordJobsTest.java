/*
 * Covers registering, resetting a forgotten password and changing the password, each run through
 * the app's screens against the test server. Setup registers no one, so each test registers the
 * phones it needs with registerOnServer or through the register screen. SMS codes are read from
 * the server after the screen has asked for them, and each test checks the outcome both on the
 * screens and by asking the server which password it now accepts. Tests of field checks count the
 * server's requests to show the checks stop before any request.
 */
package com.prilalio.cartools.account;

import static com.prilalio.cartools.account.AccountTestSupport.launch;
import static com.prilalio.cartools.account.AccountTestSupport.nextStarted;
import static com.prilalio.cartools.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.activity.ForgetPasswordActivity;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.activity.PasswordReSetActivity;
import com.prilalio.cartools.activity.RegisterActivity;
import com.prilalio.cartools.activity.ResetPassordActivity;
import com.prilalio.kkcar.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** J6 register with an SMS code, J7 forgotten password, J8 change password, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps isFinishing as a condition for waitFor, since several screens close themselves on
     * success.
     */
    private Callable<Boolean> finishing(final android.app.Activity activity) {
        return () -> activity.isFinishing();
    }

    @Test
    public void registerWithTheSmsCodeTheServerSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_register).performClick();
        final RegisterActivity register = launch(RegisterActivity.class, nextStarted(login));

        type(register, R.id.et_register_phone_num, "13900001111");
        register.findViewById(R.id.btn_register_getcode).performClick();
        // Once the code is requested the button stops being clickable and starts its countdown at
        // "60s".
        AccountTestSupport.waitFor(() -> !register.getCodeButton.isClickable());
        assertEquals("60s", register.getCodeButton.getText().toString());
        type(register, R.id.et_verifycode, server.smsCode("13900001111"));
        type(register, R.id.et_password, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        // The register screen finishes on success; the toast is read only after that.
        AccountTestSupport.waitFor(finishing(register));

        assertEquals("注册成功！", AccountTestSupport.latestToast());
        assertTrue(AccountTestSupport.serverAccepts(server, "13900001111", "secret1"));
    }

    @Test
    public void registerRefusesAWrongCodeAndARegisteredPhone() throws Exception {
        // Registered beforehand so that asking for a code on this phone is refused.
        AccountTestSupport.registerOnServer(server, "13900002222", "secret1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        type(register, R.id.et_register_phone_num, "13900002222");
        register.findViewById(R.id.btn_register_getcode).performClick();
        // The screen's code request for a registered phone gets the server's message as the toast.
        AccountTestSupport.waitForToast("该手机号已注册");

        type(register, R.id.et_register_phone_num, "13900003333");
        register.findViewById(R.id.btn_register_getcode).performClick();
        // Waits until the server holds a code for the new phone before choosing a wrong one.
        AccountTestSupport.waitFor(() -> server.smsCode("13900003333") != null);
        // Picks a code sure to differ from the sent one: "000000", or "111111" if the server
        // happened to send "000000".
        type(register, R.id.et_verifycode, "000000".equals(server.smsCode("13900003333")) ? "111111" : "000000");
        type(register, R.id.et_password, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        AccountTestSupport.waitForToast("验证码错误");
        assertFalse(register.isFinishing());

        // An empty code is refused on the screen with no request, so the toast is checked without
        // waiting.
        type(register, R.id.et_verifycode, "");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(context.getString(R.string.please_enter_verifycode), AccountTestSupport.latestToast());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        AccountTestSupport.registerOnServer(server, "13900004444", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget_password).performClick();
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, nextStarted(login));

        type(forget, R.id.et_phone_num, "13900004444");
        forget.findViewById(R.id.btn_next).performClick();
        // Next on the forget screen must already have requested the SMS code, since the test reads
        // it from the server without asking again.
        Intent toReset = nextStarted(forget);
        assertEquals(ResetPassordActivity.class.getName(), toReset.getComponent().getClassName());
        // The reset screen gets the phone through the "phone" extra.
        assertEquals("13900004444", toReset.getStringExtra("phone"));

        ResetPassordActivity reset = launch(ResetPassordActivity.class, toReset);
        type(reset, R.id.et_verifycode, server.smsCode("13900004444"));
        type(reset, R.id.et_password, "newsecret");
        reset.findViewById(R.id.btn_confirm).performClick();
        AccountTestSupport.waitFor(finishing(reset));

        assertEquals(context.getString(R.string.change_password_success), AccountTestSupport.latestToast());
        // The reset screen finishes with result code 200.
        assertEquals(200, shadowOf(reset).getResultCode());
        // Handing that result back to the forget screen makes it finish too, closing the whole
        // flow.
        shadowOf(forget).receiveResult(toReset, 200, null);
        assertTrue(forget.isFinishing());
        assertTrue(AccountTestSupport.serverAccepts(server, "13900004444", "newsecret"));
        // The old password no longer logs in, so the reset replaced it.
        assertFalse(AccountTestSupport.serverAccepts(server, "13900004444", "secret1"));
    }

    @Test
    public void anUnregisteredPhoneCannotResetItsPassword() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phone_num, "13900005555");
        forget.findViewById(R.id.btn_next).performClick();
        AccountTestSupport.waitForToast(context.getString(R.string.hint_phone_unregister));

        assertEquals(null, shadowOf(forget).getNextStartedActivity());
        assertEquals(null, server.smsCode("13900005555"));
    }

    @Test
    public void aLoggedInUserChangesThePasswordAndLogsInWithTheNewOne() throws Exception {
        AccountTestSupport.registerOnServer(server, "13900006666", "secret1");
        AccountTestSupport.logIn("13900006666", "secret1");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.rl_reset_password).performClick();
        PasswordReSetActivity change = launch(PasswordReSetActivity.class, nextStarted(account));

        // As the field-check cases show, the field with id mEtConfirmPassword is read as the new
        // password and et_new_password as its repeat.
        type(change, R.id.et_old_password, "secret1");
        type(change, R.id.mEtConfirmPassword, "newsecret");
        type(change, R.id.et_new_password, "newsecret");
        change.findViewById(R.id.btn_next).performClick();
        // A successful change sends the user back to the login screen.
        Intent toLogin = nextStarted(change);

        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(context.getString(R.string.reset_password_success), AccountTestSupport.latestToast());
        // The change logs the user out and closes the account screen, so the new password must be
        // used to log in again.
        assertFalse(GlobalUserInfo.isLoggedIn());
        assertTrue(account.isFinishing());
        // Logging in again through the screen proves the server took the new password.
        AccountTestSupport.logIn("13900006666", "newsecret");
        assertEquals("13900006666", GlobalUserInfo.getUserInfo().getUsername());
    }

    @Test
    public void changePasswordChecksItsFields() throws Exception {
        AccountTestSupport.registerOnServer(server, "13900007777", "secret1");
        AccountTestSupport.logIn("13900007777", "secret1");
        PasswordReSetActivity change = Robolectric.buildActivity(PasswordReSetActivity.class).setup().get();
        // Each row is old password, new password, repeat and expected toast; each row breaks one
        // check in turn, ending with a short new password, an empty repeat and a repeat that
        // differs.
        String[][] cases = {
                {"", "newsecret", "newsecret", context.getString(R.string.oldpassword_empty)},
                {"secret1", "", "newsecret", context.getString(R.string.newpassword_empty)},
                {"secret1", "12345", "12345", context.getString(R.string.account_check_info_password_error)},
                {"secret1", "newsecret", "", "请再次输入新密码"},
                {"secret1", "newsecret", "newsecret2", "两次输入的密码不一致"},
        };
        int sent = server.received().size();
        for (String[] c : cases) {
            type(change, R.id.et_old_password, c[0]);
            type(change, R.id.mEtConfirmPassword, c[1]);
            type(change, R.id.et_new_password, c[2]);
            change.findViewById(R.id.btn_next).performClick();
            // These checks run on the screen before any request, so the toast is read without
            // waiting.
            assertEquals(c[3], AccountTestSupport.latestToast());
        }
        // No case reached the server.
        assertEquals(sent, server.received().size());

        // With every local check passed, a wrong old password goes to the server, which answers
        // with its own message, and the user stays logged in.
        type(change, R.id.et_old_password, "wrong-old");
        type(change, R.id.mEtConfirmPassword, "newsecret");
        type(change, R.id.et_new_password, "newsecret");
        change.findViewById(R.id.btn_next).performClick();
        AccountTestSupport.waitForToast("原密码错误");
        assertTrue(GlobalUserInfo.isLoggedIn());
    }
}
