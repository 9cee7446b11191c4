/*
 * Drives the change of the mobile number through its two screens against the test server. Before
 * each test the process is fresh, the server runs, and a registered account is logged in; the
 * server is stopped after. The success test goes from the account screen to the first screen (code
 * to the current number) and then to the second (code to the new number), reading each code back
 * from the server. It then checks the toast, that both screens finish, the saved user name and
 * which number the server accepts. The other test checks that an empty or refused code keeps the
 * number.
 */
package com.prilalio.cartools.account;

import static com.prilalio.cartools.account.AccountTestSupport.launch;
import static com.prilalio.cartools.account.AccountTestSupport.nextStarted;
import static com.prilalio.cartools.account.AccountTestSupport.text;
import static com.prilalio.cartools.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** J12 change the mobile number: a code to the current number, then a code to the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileJobTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        AccountTestSupport.registerOnServer(server, "13500001111", "secret1");
        // logIn leaves the user saved and the login screen destroyed, so the screens below find a
        // logged-in user and only they listen on the bus.
        AccountTestSupport.logIn("13500001111", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMobileNumberIsChanged() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.rl_reset_phone).performClick();
        final ModifyMobileFirstActivity first = launch(ModifyMobileFirstActivity.class, nextStarted(account));
        // The first three and last four digits of 13500001111 stay and the middle four become
        // stars, giving "135****1111", which goes into the current_bind_phone string.
        assertEquals(String.format(context.getString(R.string.current_bind_phone), "135****1111"),
                text(first, R.id.tv_current_mobile));

        first.findViewById(R.id.btn_getcode).performClick();
        // The button stops being clickable once the code request has been handled, so after this
        // wait the server holds a code for the number.
        AccountTestSupport.waitFor(() -> !first.mBtnGetCode.isClickable());
        type(first, R.id.et_verifycode, server.smsCode("13500001111"));
        first.findViewById(R.id.btn_next).performClick();
        final ModifyMobileSecondActivity second = launch(ModifyMobileSecondActivity.class, nextStarted(first));

        type(second, R.id.et_bind_phone_num, "13500002222");
        second.findViewById(R.id.btn_getcode).performClick();
        AccountTestSupport.waitFor(() -> !second.mBtnGetCode.isClickable());
        type(second, R.id.et_verifycode, server.smsCode("13500002222"));
        second.findViewById(R.id.btn_bind).performClick();
        // Binding finishes the second screen; only after that are the toast and the saved user
        // checked.
        AccountTestSupport.waitFor(() -> second.isFinishing());

        assertEquals(context.getString(R.string.modify_mobile_success), AccountTestSupport.latestToast());
        // A successful bind closes the first screen as well, not just the second.
        assertTrue(first.isFinishing());
        assertEquals("13500002222", GlobalUserInfo.getUserInfo().getUsername());
        assertTrue(AccountTestSupport.serverAccepts(server, "13500002222", "secret1"));
        // The old number no longer logs in with the same password, so the account moved rather
        // than being copied.
        assertFalse(AccountTestSupport.serverAccepts(server, "13500001111", "secret1"));
    }

    @Test
    public void aWrongCodeKeepsTheNumber() throws Exception {
        // Built without an Intent; this screen needs only the logged-in user.
        ModifyMobileFirstActivity first = Robolectric.buildActivity(ModifyMobileFirstActivity.class).setup().get();
        first.findViewById(R.id.btn_next).performClick();
        // An empty code is refused on the screen before any request, so the toast is already there
        // without waiting.
        assertEquals(context.getString(R.string.please_enter_verifycode), AccountTestSupport.latestToast());

        type(first, R.id.et_verifycode, "000000");
        first.findViewById(R.id.btn_next).performClick();
        // A code other than the one sent reaches the server, so this waits for the server's
        // message as the latest toast.
        AccountTestSupport.waitForToast("验证码错误");
        assertFalse(first.isFinishing());
        assertEquals("13500001111", GlobalUserInfo.getUserInfo().getUsername());
    }
}
