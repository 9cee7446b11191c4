package app.util;

import android.util.Log;

import app.log.Logger;

/**
 * Logcat side of the app's logger; logError and the file log come from Logger. Logger.enabled
 * switches both off.
 */
public class GlobalLog extends Logger {

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d(defaultTag, String.valueOf(msg));
        }
    }
}
