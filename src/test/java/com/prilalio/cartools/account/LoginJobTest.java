/*
 * Checks login on the login screen against the test server, where setup registers one account but
 * does not log it in. attempt types phone and password and clicks login without waiting, so each
 * test waits for its own outcome. The tests cover a good login and the bind-device question, the
 * local checks that stop a request, the server's message for a wrong password, and the saved user
 * offered in the phone field's drop-down list.
 */
package com.prilalio.cartools.account;

import static com.prilalio.cartools.account.AccountTestSupport.latestToast;
import static com.prilalio.cartools.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.MyAutoCompleteTextView;
import com.prilalio.kkcar.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** J5: log in with phone and password; the checks of phone and password; saved users offered. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        AccountTestSupport.registerOnServer(server, "13800001111", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns at once after the click; any server round trip is still pending.
     */
    private LoginActivity attempt(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone_num, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    @Test
    public void aRegisteredUserLogsInAndIsAskedToBindADevice() throws Exception {
        attempt("13800001111", "secret1");
        // The bind-device dialog appears only after login and the user fetch, so waiting for it
        // also waits for the saved user.
        AccountTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MGWarmDialog);

        assertTrue(GlobalUserInfo.isLoggedIn());
        assertEquals("13800001111", GlobalUserInfo.getUserInfo().getUsername());
        assertEquals(0, GlobalUserInfo.getUserInfo().getLogintype());
        MGWarmDialog question = (MGWarmDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.bind_device_content), question.contentText.getText().toString());
        // registerOnServer sent sms/send and user/register as requests 0 and 1, so the login
        // screen's own requests are 2 and 3: login, then the user info.
        assertEquals(Arrays.asList("user/login", "user/info"), server.received().subList(2, 4));
    }

    @Test
    public void badPhoneOrPasswordShowsTheCodesOwnMessageAndSendsNothing() throws Exception {
        // Each row is phone, password and expected toast: empty phone, a seven-digit phone, an
        // eleven-digit phone starting with 2, empty password, and a five-character password.
        String[][] cases = {
                {"", "secret1", context.getString(R.string.account_check_info_phone_error_null)},
                {"1380000", "secret1", context.getString(R.string.account_check_info_phone_error)},
                {"23800001111", "secret1", context.getString(R.string.account_check_info_phone_error)},
                {"13800001111", "", context.getString(R.string.account_check_info_password_error_null)},
                {"13800001111", "12345", context.getString(R.string.account_check_info_password_error)},
        };
        // Counts the requests before the bad attempts so the end can show none of them reached the
        // server.
        int sent = server.received().size();
        for (String[] c : cases) {
            attempt(c[0], c[1]);
            // A condition that is already true just idles the main looper once, letting the toast
            // posted by the click show.
            AccountTestSupport.waitFor(() -> true);
            assertEquals(c[0] + "/" + c[1], c[2], latestToast());
        }
        assertEquals(sent, server.received().size());
    }

    @Test
    public void aWrongPasswordShowsTheServersReason() throws Exception {
        attempt("13800001111", "wrong-pw");
        // The wrong password reaches the server, and its message becomes the toast.
        AccountTestSupport.waitForToast("密码错误");

        assertFalse(GlobalUserInfo.isLoggedIn());
    }

    @Test
    public void aSavedUserIsOfferedAndPickingItFillsThePassword() throws Exception {
        // A full login saves the user, which is what the next login screen offers.
        AccountTestSupport.logIn("13800001111", "secret1");

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final MyAutoCompleteTextView names = login.findViewById(R.id.et_login_phone_num);
        // The adapter is set only after the saved users are loaded, so the test waits for it.
        AccountTestSupport.waitFor(() -> names.getAdapter() != null);
        ListAdapter offered = names.getAdapter();
        assertEquals(1, offered.getCount());
        assertEquals("13800001111", offered.getItem(0));

        // the user taps the name in the drop-down list (a list over the same adapter)
        ListView dropDown = new ListView(login);
        dropDown.setAdapter(offered);
        names.setText("13800001111");
        // Clearing the password first shows that the item click is what fills it.
        type(login, R.id.et_login_password, "");
        names.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("secret1", AccountTestSupport.text(login, R.id.et_login_password));
    }
}
