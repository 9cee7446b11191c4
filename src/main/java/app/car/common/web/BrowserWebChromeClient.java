package app.car.common.web;

import com.prilalio.cartools.fragment.FragmentBrowser;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Chrome client of the fragment browser; the page's events keep the WebChromeClient defaults.
 */
public class BrowserWebChromeClient extends WebChromeClient {
    public final FragmentBrowser browser;

    public BrowserWebChromeClient(FragmentBrowser browser) {
        this.browser = browser;
    }
}
