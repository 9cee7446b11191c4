package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prilalio.cartools.GlobalUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import testutil.DashCam;
import testutil.TestServer;
import testutil.TestUsers;

/**
 * The start command (./start, see README "Start"): the stand-in server in this JVM, then the app under Robolectric
 * from its launcher. It prints each screen it reaches (class, visible texts, shown dialogs, popups and toasts) and
 * follows the Intents the screens start, the way Android would. Not a test: surefire runs it only when named
 * (-Dtest=StartApp).
 *
 * It acts where a first-time user must: it allows the permissions the app asks for; on the guide it goes to the last
 * page and taps its start button; on the login screen, with start.user set, it types that user's phone and
 * password and taps login. The phone has its external storage mounted and an IMEI. As Android, it hands a started
 * screen or service its Intent through a Parcel, runs the services the app starts, and lets each shown view compute
 * its scroll while the clock moves (a frame's draw pass). It answers as the phone's camera (a plain photo), gallery
 * (the first picture) and "install unknown apps" setting (allowed). Settings (system properties, -Dname=value):
 *   start.user      phone:password - registered on the stand-in server (SMS code included) before the app starts
 *   start.imei      IMEIs (comma-separated, of stubs/server/data.json) bound to that user's account
 *   start.steps     what the user does next, ';'-separated: a text (tap the view showing it; ?text: only if it is
 *                   there), #id (tap the view with that id), #id=value (type into that field), @N (tap the N-th
 *                   row or cell of the topmost list or grid), back (the back key), wait (2 s),
 *                   push=title|message|extras JSON (a JPush message reaches the phone). With start.user the
 *                   default is "?下次再说;首页;?以后再说;首页": put off the offered update, open the home tab, log in
 *                   when asked, put off binding a device, open the home tab.
 *   start.launches  how many times the app is started from the launcher (default 1)
 *   start.launcher  the launcher entry started, by its simple class name (default: SplashActivity, the app's first);
 *                   with another one, start.user is logged in before the start (as on the first entry earlier)
 *   start.phoneimei the phone's IMEI (default 866000000000001)
 *   start.wifi      the Wi-Fi network (SSID) the phone is on, e.g. the dash-cam's hotspot PrilalioCarDV
 *   start.photos    how many plain pictures the phone's camera folder (DCIM/Camera) holds (default 0)
 * The stubs.* settings of the stand-ins apply as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private String phone;
    private String password;
    private int toastsSeen;
    /** The services the app started and that run (by class name), and the start id each got last. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    /** The plain pictures in the phone's camera folder (start.photos), the gallery's rows 1, 2 ... */
    private final List<File> pictures = new ArrayList<>();

    /** An activity started by the app, with the request code it was started for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void start() throws Exception {
        // the app's own log (stack traces it prints and goes on) goes to a file, the screens to the console
        File log = new File("target/start-app.log");
        PrintStream err = System.err;
        System.setErr(new PrintStream(new FileOutputStream(log), true, "UTF-8"));
        StandInServer server = TestServer.start();
        System.out.println("stand-in server: " + server.url() + "   (the app's log: " + log + ")");
        try {
            // the launcher entry the user taps; another than the first (SplashActivity) has no login screen before
            // it, so its user logged in earlier, on the first one
            boolean otherEntry = !launcherClass().endsWith(".SplashActivity");
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                phone = user.substring(0, user.indexOf(':'));
                password = user.substring(user.indexOf(':') + 1);
                String imei = System.getProperty("start.imei", "");
                String[] imeis = imei.isEmpty() ? new String[0] : imei.split(",");
                if (otherEntry) {
                    TestUsers.registerAndLogIn(server, phone, password, imeis);
                } else {
                    TestUsers.register(server, phone, password, imeis);
                }
                System.out.println("registered on the stand-in server: " + phone
                        + (imei.isEmpty() ? "" : " with devices " + imei) + (otherEntry ? ", logged in" : ""));
            }
            // animations move with the clock (as on a phone) instead of playing through at once
            ShadowChoreographer.setPaused(true);
            // the user allows what the app asks for (storage, phone, location, camera ...)
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            // a phone's shared storage is mounted, and the phone has an IMEI
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                    .setDeviceId(System.getProperty("start.phoneimei", "866000000000001"));
            // the phone on a Wi-Fi network (the dash-cam's hotspot is PrilalioCarDV)
            if (System.getProperty("start.wifi") != null) {
                DashCam.setSsid(System.getProperty("start.wifi"));
            }
            // plain pictures in the camera folder, which the gallery (the media store) lists as well
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            camera.mkdirs();
            for (int i = 1; i <= Integer.getInteger("start.photos", 0); i++) {
                pictures.add(new File(camera, "IMG_" + i + ".jpg"));
                writePhoto(Uri.fromFile(pictures.get(i - 1)));
            }
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
            // a registered user who is not logged in yet: "later" to an offered update, open the home tab, log in when
            // asked, answer "later" to the question about binding a device (when the account has none), the home tab
            // again
            String steps = System.getProperty("start.steps", phone == null || otherEntry ? "" : "?下次再说;首页;?以后再说;首页");
            int launches = Integer.getInteger("start.launches", 1);
            for (int i = 1; i <= launches; i++) {
                System.out.println();
                System.out.println("=== start " + i + " from the launcher");
                launch();
                settleAndFollow(true);
                if (i == 1 && !steps.isEmpty()) {
                    for (String step : steps.split(";")) {
                        doStep(step.trim());
                        settleAndFollow(false);
                    }
                }
                closeAll();
            }
            System.out.println();
            System.out.println("the stand-in server received: " + String.join(", ", server.received()));
        } finally {
            server.stop();
            System.err.close();
            System.setErr(err);
        }
    }

    // ------------------------------------------------------------------------------------------ screens

    /** The launcher entry named by start.launcher (its simple class name; SplashActivity when unset). */
    private String launcherClass() {
        String chosen = System.getProperty("start.launcher", "SplashActivity");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (launcher.activityInfo.name.endsWith("." + chosen)) {
                return launcher.activityInfo.name;
            }
        }
        throw new IllegalArgumentException("no launcher entry " + chosen);
    }

    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, launcherClass());
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main, -1);
    }

    private static <T> Class<? extends T> classOf(String name, Class<T> kind) {
        try {
            return Class.forName(name).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type = classOf(intent.getComponent().getClassName(), Activity.class);
        Screen previous = stack.peek();
        if (previous != null) {
            previous.controller.pause();
        }
        // singleTask (or singleTop on top): the running instance gets the Intent through onNewIntent
        for (Screen s : stack) {
            int mode = launchMode(s.activity());
            if (s.activity().getClass() == type && (mode >= 2 || mode == 1 && s == previous)) {
                while (stack.peek() != s) {
                    Screen top = stack.pop();
                    top.controller.pause().stop().destroy();
                }
                s.controller.newIntent(parcelled(intent)).resume();
                System.out.println("-> " + type.getName() + " (onNewIntent)");
                return;
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, parcelled(intent)).setup();
        if (previous != null) {
            previous.controller.stop();
        }
        stack.push(new Screen(controller, intent, requestCode));
        System.out.println("-> " + type.getName() + describeExtras(intent));
    }

    /** The Intent as the started component gets it: through a Parcel, so that its extras are copies. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private int launchMode(Activity activity) {
        try {
            return app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String describeExtras(Intent intent) {
        if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" extras {");
        for (String key : intent.getExtras().keySet()) {
            sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return sb.append(" }").toString();
    }

    /** Idles the app (the network answers in real time, the clock advances in steps) and follows started screens. */
    private void settleAndFollow(boolean waitForNext) throws Exception {
        boolean printed = false;
        for (int tick = 0; tick < 10; tick++) {
            settle();
            if (follow()) {
                printed = false;
                tick = 0;
                continue;
            }
            if (!printed) {
                print();
                printed = true;
                if (actAsFirstTimeUser()) {
                    printed = false;
                    tick = 0;
                    continue;
                }
            }
            if (!waitForNext || stack.isEmpty()) {
                return;
            }
            // the clock moves on one second (timers, countdowns)
            advance(Duration.ofSeconds(1));
        }
    }

    /** Idles the main looper until nothing new happens for a while (network replies come on other threads). */
    private void settle() throws InterruptedException {
        // the clock moves 50 ms a round, so animations (a page scrolling into view) come to an end
        for (int i = 0; i < 15; i++) {
            advance(Duration.ofMillis(50));
            runServices();
            Thread.sleep(60);
        }
    }

    /** The clock moves on; then, as a frame's draw pass does, each shown view computes its scroll (a drawer slides). */
    private void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        for (View root : all()) {
            computeScroll(root);
        }
    }

    private static void computeScroll(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.computeScroll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                computeScroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Runs the services the app started, as Android does: one instance a service, onStartCommand for each start. */
    private void runServices() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(classOf(name, Service.class), null).create());
            }
            System.out.println("-> service " + name + describeExtras(intent));
            services.get(name).withIntent(parcelled(intent)).startCommand(0, startIds.merge(name, 1, Integer::sum));
        }
        // one that stopped itself (stopSelf() or stopSelf(id) with its latest start id) is destroyed
        services.entrySet().removeIf(s -> {
            ShadowService shadow = shadowOf(s.getValue().get());
            boolean stopped = shadow.isStoppedBySelf()
                    && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == startIds.get(s.getKey()));
            if (stopped) {
                s.getValue().destroy();
                startIds.remove(s.getKey());
            }
            return stopped;
        });
    }

    /** Follows a started screen or a finished one; true when the current screen changed. */
    private boolean follow() throws IOException {
        Screen top = stack.peek();
        if (top == null) {
            return false;
        }
        ShadowActivity.IntentForResult started = shadowOf(top.activity()).getNextStartedActivityForResult();
        if (started != null) {
            Intent intent = started.intent;
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                List<ResolveInfo> own = app.getPackageManager().queryIntentActivities(intent, 0);
                if (intent.getComponent() == null && !own.isEmpty()) {
                    intent.setClassName(app, own.get(0).activityInfo.name);
                } else {
                    System.out.println("-> (outside the app) " + intent);
                    Intent answer = started.requestCode == -1 ? null : answer(intent);
                    if (answer != null) {
                        // the phone's screen answers and goes, the app's screen is back with the result
                        top.controller.pause().stop();
                        shadowOf(top.activity()).receiveResult(intent, Activity.RESULT_OK, answer);
                        top.controller.restart().start().resume();
                    }
                    return true;
                }
            }
            open(intent, started.requestCode);
            return true;
        }
        if (top.activity().isFinishing()) {
            stack.pop();
            ShadowActivity shadow = shadowOf(top.activity());
            top.controller.pause().stop().destroy();
            System.out.println("<- " + top.activity().getClass().getName() + " finished");
            Screen below = stack.peek();
            if (below != null) {
                if (top.requestCode != -1) {
                    shadowOf(below.activity()).receiveResult(top.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                below.controller.restart().start().resume();
            }
            return true;
        }
        return false;
    }

    /** The phone's own screen the app asks for a result, as its user answers it (null: nothing answers). */
    private Intent answer(Intent intent) throws IOException {
        String action = String.valueOf(intent.getAction());
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            // the camera: the photo goes to the file asked for, else a thumbnail comes back
            System.out.println("(user) takes a photo with the phone's camera");
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                return new Intent().putExtra("data", photo());
            }
            writePhoto(output);
            return new Intent();
        }
        if (action.equals(Intent.ACTION_PICK) && !pictures.isEmpty()) {
            System.out.println("(user) picks " + pictures.get(0).getName() + " in the phone's gallery");
            return new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        }
        if (action.equals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)) {
            System.out.println("(user) allows the app to install unknown apps");
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            return new Intent();
        }
        return null;
    }

    /** A plain photo, one colour, as small as a camera's thumbnail. */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(70, 130, 180));
        return photo;
    }

    private void writePhoto(Uri uri) throws IOException {
        try (OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                : app.getContentResolver().openOutputStream(uri)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The phone's media store as far as the app reads it: the pictures' rows (_id, _data), all or the one asked for. */
    private final ContentProvider mediaStore = new ContentProvider() {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 1; i <= pictures.size(); i++) {
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.getLastPathSegment().equals("" + i)) {
                    rows.addRow(new Object[]{i, pictures.get(i - 1).getPath()});
                }
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    };

    private void closeAll() {
        while (!stack.isEmpty()) {
            Screen s = stack.pop();
            if (!s.activity().isDestroyed()) {
                try {
                    s.controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("(closing) " + s.activity().getClass().getName() + " threw " + e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
    }

    // ------------------------------------------------------------------------------------------ the user

    /** What a first-time user must do to get on: the guide's start button; logging in when asked to. */
    private boolean actAsFirstTimeUser() {
        Activity current = stack.isEmpty() ? null : stack.peek().activity();
        if (current == null) {
            return false;
        }
        String name = current.getClass().getSimpleName();
        if (name.equals("GuideActivity")) {
            ViewPager pager = current.findViewById(id("viewpager"));
            if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                System.out.println("(user) swipes to the last guide page");
                settleQuietly();
            }
            return tap(find(all(), "#tv_start"), "the guide's start button");
        }
        if (name.equals("LoginActivity") && phone != null && !GlobalUserInfo.isLoggedIn()) {
            View phoneField = find(all(), "#et_login_phone_num");
            if (phoneField instanceof EditText && ((EditText) phoneField).getText().length() == 0) {
                type(phoneField, phone);
                type(find(all(), "#et_login_password"), password);
                return tap(find(all(), "#btn_login_login"), "login");
            }
        }
        return false;
    }

    private void doStep(String step) {
        if (step.isEmpty()) {
            return;
        }
        if (step.equals("back")) {
            System.out.println("(user) presses back");
            Activity a = stack.peek().activity();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        if (step.equals("wait")) {
            System.out.println("(user) waits 2 s");
            advance(Duration.ofSeconds(2));
            return;
        }
        if (step.startsWith("push=")) {
            // a push message reaches the phone (title|message|extras JSON) and JPush hands it to the app
            String[] push = step.substring(5).split("\\|", 3);
            System.out.println("(phone) receives a push: " + step.substring(5));
            JPushInterface.deliverMessage(app, push[0], push[1], push[2]);
            return;
        }
        if (step.matches("@\\d+")) {
            // the N-th row or cell shown of the topmost list or grid
            View list = find(all(), "@");
            int n = Integer.parseInt(step.substring(1));
            if (list == null || ((ViewGroup) list).getChildCount() < n) {
                System.out.println("(user) finds no row " + step);
                return;
            }
            tap(((ViewGroup) list).getChildAt(n - 1), "row " + n + " of " + name(list));
            return;
        }
        if (step.startsWith("#") && step.contains("=")) {
            View field = find(all(), step.substring(0, step.indexOf('=')));
            if (field == null) {
                System.out.println("(user) finds no field " + step);
                return;
            }
            type(field, step.substring(step.indexOf('=') + 1));
            return;
        }
        // "?text": tap it only if it is there
        boolean optional = step.startsWith("?");
        String what = optional ? step.substring(1) : step;
        if (!tap(find(all(), what), what) && !optional) {
            System.out.println("(user) finds nothing to tap: " + what);
        }
    }

    private void settleQuietly() {
        try {
            settle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void type(View field, String text) {
        System.out.println("(user) types " + text + " into " + name(field));
        ((TextView) field).setText(text);
    }

    private boolean tap(View view, String what) {
        if (view == null) {
            return false;
        }
        System.out.println("(user) taps " + what);
        // a tap lands on the nearest clickable view that holds the text, or on the row of a list that holds it
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return true;
            }
            target = (View) target.getParent();
        }
        if (!target.performClick()) {
            view.performClick();
        }
        return true;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String name(View v) {
        try {
            return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : "#" + app.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return v.getClass().getSimpleName();
        }
    }

    /** The visible window roots, topmost first: popups, dialogs, then the current screen. */
    private List<View> all() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        List<Dialog> dialogs = shownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(stack.peek().activity().getWindow().getDecorView());
        }
        return roots;
    }

    /** Dialogs showing on a screen that is still there. */
    private List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The first shown view with this text (for "#name": this id; "@": a list or grid) in the given roots. */
    private View find(List<View> roots, String what) {
        for (View root : roots) {
            View v = find(root, what);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String what) {
        if (!v.isShown()) {
            return null;
        }
        if (what.equals("@") ? v instanceof AdapterView || v instanceof RecyclerView
                : what.startsWith("#") ? v.getId() != View.NO_ID && v.getId() == id(what.substring(1))
                : v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        for (View child : children(v)) {
            View found = find(child, what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Children that are on screen: of a ViewPager only its current page. */
    private static List<View> children(View v) {
        List<View> list = new ArrayList<>();
        if (!(v instanceof ViewGroup)) {
            return list;
        }
        ViewGroup group = (ViewGroup) v;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (v instanceof ViewPager && pagePosition(child) != ((ViewPager) v).getCurrentItem()) {
                continue;
            }
            list.add(child);
        }
        return list;
    }

    /** The page index a ViewPager gave this child (its LayoutParams' package-private position). */
    private static int pagePosition(View child) {
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(child.getLayoutParams());
        } catch (ReflectiveOperationException | ClassCastException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------------------------------ printing

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("(no screen: the app has closed)");
            return;
        }
        Activity current = stack.peek().activity();
        System.out.println();
        System.out.println("SCREEN " + current.getClass().getName());
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        System.out.println("  " + String.join(" | ", texts));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            texts.clear();
            collect(popup.getContentView(), texts);
            System.out.println("  popup: " + String.join(" | ", texts));
        }
        for (Dialog dialog : shownDialogs()) {
            texts.clear();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + String.join(" | ", texts));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            toastsSeen = ShadowToast.shownToastCount();
        }
        System.out.println();
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = String.valueOf(t.getText()).trim();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        }
        for (View child : children(v)) {
            collect(child, texts);
        }
    }
}
