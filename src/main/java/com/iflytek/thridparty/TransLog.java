package com.iflytek.thridparty;

import android.util.Log;

/**
 * Logcat of HttpDownloadThread; the one-argument form uses the tag "TransLog".
 */
public class TransLog {
   public static final String TAG = "TransLog";

   public static void log(String msg) {
      Log.d(TAG, String.valueOf(msg));
   }

   public static void log(String tag, String msg) {
      Log.d(tag, String.valueOf(msg));
   }
}
