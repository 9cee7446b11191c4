package com.prilalio.cartools.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dao.UserDao;
import app.util.DatabaseHelper;
import app.util.Md5Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;
import testutil.TestServer;

/**
 * For the account tests (beside testutil): a fresh app process, logging in on the login screen, the screens the app
 * starts, typing, and asking the stand-in server directly what it holds.
 */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /**
     * The app as a fresh start of its process finds it: the sandbox is shared by the tests of a run, so the
     * process-wide singletons an earlier test left (event bus with its screens, database helper and DAOs, the
     * logged-in user) are dropped and the database is opened anew for this test's application.
     */
    static void freshProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        GlobalUserInfo.clear();
        UserDao.instance = null;
        UserInfo.dao = null;
        DatabaseHelper.instance = null;
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
    }

    /** freshProcess(), then the stand-in server started with the app pointed at it. */
    static StandInServer startServer() throws Exception {
        freshProcess();
        return TestServer.start();
    }

    /** Registers phone/password on the server (SMS code, then register), as the register screen does. */
    static void registerOnServer(StandInServer server, String phone, String password) throws IOException {
        post(server, "sms/send", "{\"phone\":\"" + phone + "\",\"type\":0}");
        post(server, "user/register", "{\"phone\":\"" + phone + "\",\"code\":\"" + server.smsCode(phone)
                + "\",\"password\":\"" + Md5Util.md5(password) + "\"}");
    }

    /** Whether the server lets phone/password log in (as the login screen asks it). */
    static boolean serverAccepts(StandInServer server, String phone, String password) throws IOException {
        return post(server, "user/login", "{\"username\":\"" + phone + "\",\"password\":\""
                + Md5Util.md5(password) + "\",\"logintype\":0}").contains("\"error\":0");
    }

    static String get(StandInServer server, String pathAndQuery) throws IOException {
        try (InputStream in = new URL(server.url() + "examplecar.api/" + pathAndQuery).openStream();
             Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    static String post(StandInServer server, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "examplecar.api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /**
     * Logs in on the login screen, waits until the user is saved, answers "later" to the bind-device question and
     * closes the screen (so it stops listening on the bus).
     */
    static void logIn(String phone, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_login_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> GlobalUserInfo.isLoggedIn() && ShadowDialog.getLatestDialog() instanceof MGWarmDialog
                        && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        controller.pause().stop().destroy();
    }

    /** Builds and shows the screen an Intent the app started names. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started (waiting for it), taken off the list. */
    static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the text key by key at the cursor, as the keyboard does (text watchers see each key). */
    static void typeKeys(EditText field, String text) {
        for (int i = 0; i < text.length(); ) {
            int n = Character.charCount(text.codePointAt(i));
            field.getText().insert(field.getSelectionStart(), text.substring(i, i + n));
            i += n;
        }
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast to be the latest one shown. */
    static void waitForToast(final String toast) throws Exception {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Idles the main looper until the condition holds (at most 20 s), then once more. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        TestServer.waitFor(condition);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
