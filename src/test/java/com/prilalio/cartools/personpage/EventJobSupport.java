package com.prilalio.cartools.personpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilalio.cartools.bean.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.download.task.DownloadManager;
import app.util.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * For the me page and event tests (beside testutil): the stand-in server, a logged-in user
 * whose car is the stand-in's online device, and reading what a screen shows.
 */
public final class EventJobSupport {

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private EventJobSupport() {
    }

    /**
     * TestServer.start() gives a fresh process (testutil.TestApp); the download manager and the feature switch
     * these screens use are reset here too.
     */
    public static StandInServer startFresh() throws Exception {
        DownloadManager.instance = null;
        FeatureFlags.enabled = true;
        return TestServer.start();
    }

    /** A registered user, logged in, whose car is the stand-in's online device. */
    public static UserInfo logInWithCar(StandInServer server, String phone) throws Exception {
        return TestUsers.registerAndLogIn(server, phone, "secret1", TestUsers.IMEI_ONLINE);
    }

    /** Idles the main looper until the condition holds (at most 20 s), then once more. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        TestServer.waitFor(condition);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out on a phone-sized screen, so lists create their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The texts of the visible TextViews under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> l = new ArrayList<>();
        collect(view, l);
        return l;
    }

    private static void collect(View view, List<String> l) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            l.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), l);
            }
        }
    }

    /** The visible views with this id under the view, in screen order. */
    public static List<View> views(View view, int id) {
        List<View> l = new ArrayList<>();
        find(view, id, l);
        return l;
    }

    private static void find(View view, int id, List<View> l) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            l.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, l);
            }
        }
    }

    /** Builds and shows a screen (null intent: the default one); closeScreens() closes it after the test. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Closes the screens show() opened, newest first, so their players and timers stop with the test. */
    public static void closeScreens() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (!OPENED.get(i).get().isDestroyed()) {
                OPENED.get(i).pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** The next screen the activity started (waiting for it), taken off the list. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
