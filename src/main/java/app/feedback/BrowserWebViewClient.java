package app.feedback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilalio.cartools.activity.feedback.WVBrowserActivity;

/**
 * Pages load inside the browser itself; a finished page puts its title in the title bar.
 */
public class BrowserWebViewClient extends WebViewClient {
    public final WVBrowserActivity activity;

    public BrowserWebViewClient(WVBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.setTitleAndUrl(view.getTitle(), url);
    }
}
