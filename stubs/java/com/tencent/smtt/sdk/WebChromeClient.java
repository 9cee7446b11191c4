// Stand-in for the Tencent X5 WebView SDK (com.tencent.smtt.sdk.WebChromeClient): the browser-chrome
// callbacks, which the stand-in WebView forwards from the platform WebView.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }
}
