/*
 * Web view client that loads every requested URL in the same web view and returns true, so it
 * handles each navigation itself.
 */
package e.o.b.listener;

import com.prilalio.cartools.widget.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {
    public final X5WebView webView;

    public X5WebViewClient(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // The parameter hides the field, so this loads into the web view passed to the call.
        webView.loadUrl(s);
        return true;
    }
}
