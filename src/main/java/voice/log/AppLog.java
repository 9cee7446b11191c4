/*
 * Forwards speech-code log lines to android.util.Log. Each method passes the message through
 * String.valueOf, so a null message is logged as the text "null" instead of reaching Log as null.
 */
package voice.log;

import android.util.Log;

/**
 * Logcat wrapper of the speech code; the one-argument forms use the tag "AppLog".
 */
public class AppLog {

    public static final String TAG = "AppLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    // 带异常的错误
    public static void a(String msg, Throwable throwable) {
        // The throwable goes to Log.e, which appends its stack trace to the entry.
        Log.e(TAG, String.valueOf(msg), throwable);
    }
}
