// Stand-in for the Tencent X5 WebView SDK (com.tencent.smtt.sdk.TbsDownloader): the X5 core download
// check. The stand-in WebView runs on the platform WebView, so no core is ever needed or downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {
    private TbsDownloader() {
    }

    public static boolean needDownload(Context context, boolean isQuery) {
        return false;
    }
}
