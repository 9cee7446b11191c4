// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). There is no push server here: init,
// debug mode and the resume/pause calls change nothing; an alias/tags request is answered through its
// callback on the main thread with a non-zero code (6002: not set), never with success. A pushed
// message reaches the app only through deliverMessage, a stand-in helper (not JPush API) for tests and
// the start script, which broadcasts it the way JPush hands a custom message to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The code every alias/tags request is answered with: nothing was set. */
    private static final int NOT_SET = 6002;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(NOT_SET, alias, tags);
            }
        });
    }

    /** The sequence-numbered form answers through a push receiver the app does not have: nothing is sent. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    /** The sequence-numbered form answers through a push receiver the app does not have: nothing is sent. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    /**
     * Stand-in helper: broadcasts a custom push message (ACTION_MESSAGE_RECEIVED with EXTRA_TITLE,
     * EXTRA_MESSAGE and the extras JSON as EXTRA_EXTRA) to the receivers of the app's own package.
     */
    public static void deliverMessage(Context context, String title, String message, String extrasJson) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}
