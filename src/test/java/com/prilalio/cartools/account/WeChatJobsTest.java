/*
 * Drives the app's WeChat flows end to end under Robolectric against a StandInServer started for
 * each test. New WeChat users are routed through phone binding and password setting, while users
 * already bound sign in directly. It also covers the login screen's label and cancel paths, and
 * binding then unbinding WeChat from the account screens. setUp sets the system property
 * stubs.wechat.code so every WeChat answer carries a code, and tearDown clears it. weChatAnswers
 * must run after a screen has asked WeChat, because it consumes that screen's next started
 * activity.
 */
package com.prilalio.cartools.account;

import static com.prilalio.cartools.account.AccountTestSupport.launch;
import static com.prilalio.cartools.account.AccountTestSupport.nextStarted;
import static com.prilalio.cartools.account.AccountTestSupport.text;
import static com.prilalio.cartools.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;
import com.prilalio.kkcar.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;
import testutil.Screens;

/**
 * J9 WeChat sign-in -> bind a phone -> set a password, and J11 bind / unbind WeChat on the account screens. The
 * WeChat stand-in answers the app's WXEntryActivity with the code of stubs.wechat.code.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobsTest {
    /**
     * Created in setUp and stopped in tearDown, so registered accounts and SMS codes never carry
     * from one test to the next.
     */
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        // Set before any screen is built, so each test starts with a WeChat answer that carries a
        // code; aCancelledWeChatSignInOpensNothing clears it to get an answer without one.
        System.setProperty("stubs.wechat.code", "code-of-wechat-user-a");
    }

    @After
    public void tearDown() {
        // Cleared because system properties are shared by the whole JVM and would otherwise reach
        // later test classes.
        System.clearProperty("stubs.wechat.code");
        server.stop();
    }

    /** WeChat answers: the entry screen it starts in the app. */
    private static void weChatAnswers(Activity asking) throws InterruptedException {
        // Idles the main looper first so everything the click posted to the main thread has run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so a later nextStarted call on the same
        // screen returns the activity started after it.
        Intent answer = shadowOf(asking).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Only create is run: the entry screen handles the answer during create and finishes
        // itself there, which the next assertion checks.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        assertTrue(entry.isFinishing());
    }

    private static void confirm() {
        // Clicks the confirm button of the most recently shown dialog; if no dialog has been
        // shown, getLatestDialog gives null and this throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void weChatSignInBindsANewPhoneAndSetsAPassword() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_weixin).performClick();
        weChatAnswers(login);
        // A WeChat user with no bound phone is sent to BindQuickActivity with a unionid extra that
        // the later screens must pass along unchanged.
        Intent toBind = nextStarted(login);
        assertEquals(BindQuickActivity.class.getName(), toBind.getComponent().getClassName());
        String unionid = toBind.getStringExtra("unionid");
        assertFalse(TextUtils.isEmpty(unionid));

        final BindQuickActivity bind = launch(BindQuickActivity.class, toBind);
        type(bind, R.id.et_bind_phone_num, "13700001111");
        bind.findViewById(R.id.btn_getcode).performClick();
        // Waits until the get-code button turns unclickable, the sign that the send was handled;
        // only then is the server's SMS code for the phone read.
        AccountTestSupport.waitFor(() -> !bind.mBtnGetCode.isClickable());
        type(bind, R.id.et_verifycode, server.smsCode("13700001111"));
        bind.findViewById(R.id.btn_bind).performClick();
        Intent toPassword = nextStarted(bind);
        assertEquals(PasswordSetActivity.class.getName(), toPassword.getComponent().getClassName());
        assertEquals("13700001111", toPassword.getStringExtra("phonenum"));
        assertEquals(unionid, toPassword.getStringExtra("unionid"));

        PasswordSetActivity password = launch(PasswordSetActivity.class, toPassword);
        type(password, R.id.et_password, "secret1");
        password.findViewById(R.id.btn_register).performClick();
        // Sign-in completes on a server answer, so the logged-in state and the warm dialog are
        // awaited together before anything is asserted.
        AccountTestSupport.waitFor(() -> GlobalUserInfo.isLoggedIn() && ShadowDialog.getLatestDialog() instanceof MGWarmDialog);

        assertEquals("13700001111", GlobalUserInfo.getUserInfo().getUsername());
        assertEquals(unionid, GlobalUserInfo.getUserInfo().getUnionid());
        assertEquals(2, GlobalUserInfo.getUserInfo().getLogintype());
        assertEquals(context.getString(R.string.bind_device_content),
                ((MGWarmDialog) ShadowDialog.getLatestDialog()).contentText.getText().toString());
        // Confirms the password reached the server, not only the local user info.
        assertTrue(AccountTestSupport.serverAccepts(server, "13700001111", "secret1"));
    }

    @Test
    public void aBoundWeChatUserSignsInDirectly() throws Exception {
        AccountTestSupport.registerOnServer(server, "13700002222", "secret1");
        // the WeChat user of that code bound to the phone earlier (SMS code, then bind)
        String unionid = AccountTestSupport.get(server, "user/wxuser?code=code-of-wechat-user-a")
                .replaceAll(".*\"unionid\":\"([^\"]*)\".*", "$1");
        // Makes the server hold an SMS code for the phone, which bindwx below quotes through
        // server.smsCode; the send must come first.
        AccountTestSupport.post(server, "sms/send", "{\"phone\":\"13700002222\",\"type\":3}");
        AccountTestSupport.post(server, "user/bindwx", "{\"phone\":\"13700002222\",\"account\":\"" + unionid
                + "\",\"code\":\"" + server.smsCode("13700002222") + "\",\"type\":1}");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_weixin).performClick();
        weChatAnswers(login);
        AccountTestSupport.waitFor(() -> GlobalUserInfo.isLoggedIn());

        assertEquals("13700002222", GlobalUserInfo.getUserInfo().getUsername());
        assertEquals(2, GlobalUserInfo.getUserInfo().getLogintype());
        assertEquals(unionid, GlobalUserInfo.getUserInfo().getUnionid());
        // A bound user is logged in straight from LoginActivity, so no bind or password screen was
        // started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tappingTheWeChatLabelAsksWeChatLikeTheIcon() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.clickText(login.getWindow().getDecorView(), context.getString(R.string.account_weixin_login));
        // The progress dialog is showing before WeChat answers, which shows the label click took
        // the same path as the icon.
        assertTrue(login.mProgressDialog.isShowing());
        weChatAnswers(login);
        assertEquals(BindQuickActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aCancelledWeChatSignInOpensNothing() throws Exception {
        // With the property cleared, WeChat answers without a code, which this test treats as a
        // cancelled sign-in.
        System.clearProperty("stubs.wechat.code");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_weixin).performClick();
        assertTrue(login.mProgressDialog.isShowing());
        weChatAnswers(login);
        // Lets the login screen react to the answer before its progress dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(login.mProgressDialog.isShowing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // The server was never asked to look up a WeChat user.
        assertFalse(server.received().contains("user/wxuser"));
    }

    @Test
    public void weChatIsBoundOnTheAccountScreenAndUnboundOnTheBindScreen() throws Exception {
        AccountTestSupport.registerOnServer(server, "13700003333", "secret1");
        AccountTestSupport.logIn("13700003333", "secret1");
        final AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // A logged-in account with no WeChat bound shows the bind label in its status row.
        assertEquals(context.getString(R.string.bind), text(account, R.id.tvWechatStatus));

        account.findViewById(R.id.rl_reset_wechat).performClick();
        assertEquals("是否绑定微信号", ((MGWarmDialog) ShadowDialog.getLatestDialog()).contentText.getText().toString());
        confirm();
        weChatAnswers(account);
        AccountTestSupport.waitForToast(context.getString(R.string.bind_weixin_success));
        assertEquals(context.getString(R.string.unbind_weixin), text(account, R.id.tvWechatStatus));
        String unionid = GlobalUserInfo.getUserInfo().getUnionid();
        assertFalse(TextUtils.isEmpty(unionid));
        // The unionid stored after binding comes from WeChat and is not the phone number.
        assertNotEquals("13700003333", unionid);

        AccountBindActivity bindScreen = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        assertEquals(context.getString(R.string.unbind_weixin), bindScreen.mBtnBindWeiXin.getText().toString());
        bindScreen.mBtnBindWeiXin.performClick();
        AccountTestSupport.waitForToast(context.getString(R.string.unbind_weixin_success));

        assertEquals(context.getString(R.string.bind), bindScreen.mBtnBindWeiXin.getText().toString());
        assertTrue(TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getUnionid()));
        // After unbinding, the server's bind-status query for the old unionid answers with error
        // 5002.
        assertTrue(AccountTestSupport.post(server, "user/wxbindstatus", "{\"openid\":\"" + unionid + "\"}")
                .contains("\"error\":5002"));
    }
}
