package app.feedback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prilalio.cartools.activity.feedback.WVBrowserActivity;

/**
 * Hands the page's load progress to the progress bar and the page title to the title bar.
 */
public class WebViewProgressClient extends WebChromeClient {
    public final WVBrowserActivity activity;

    public WebViewProgressClient(WVBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.setWebProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitleAndUrl(title, view.getUrl());
    }
}
