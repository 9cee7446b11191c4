/*
 * Forwards each load-progress callback of the WebView to the activity that owns it.
 */
package app.feedback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prilalio.cartools.activity.feedback.WVBrowserActivity;

/**
 * Hands the page's load progress to the browser's progress bar.
 */
public class ProgressWebChromeClient extends WebChromeClient {
    public final WVBrowserActivity activity;

    public ProgressWebChromeClient(WVBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The WebView reports progress from 0 to 100, and the value goes to setWebProgress
        // unchanged.
        activity.setWebProgress(newProgress);
    }
}
