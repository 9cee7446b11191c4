// Stand-in for the Bugly crash-reporting SDK (com.tencent.bugly.crashreport.CrashReport): accepts the
// set-up and keeps and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
