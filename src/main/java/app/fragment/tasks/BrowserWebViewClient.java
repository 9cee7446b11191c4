/*
 * A web view client that lets the browser fragment claim URLs. When shouldInterceptUrl returns
 * true, the web view does not load the URL itself; otherwise loading proceeds as normal.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentBrowser;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserWebViewClient extends WebViewClient {
    public final FragmentBrowser browser;

    public BrowserWebViewClient(FragmentBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (browser.shouldInterceptUrl(url)) {
            return true;
        }
        return false;
    }
}
