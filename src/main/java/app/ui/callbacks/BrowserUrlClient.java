/*
 * URL client for the browser activity that lets the activity decide each navigation. When
 * shouldOverrideUrl returns true, the load is reported as handled and the WebView does not load
 * that URL itself.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.BrowserActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserUrlClient extends WebViewClient {
    public final BrowserActivity activity;

    public BrowserUrlClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.activity.shouldOverrideUrl(url)){
            return true;
        }
        return false;
    }
}
