/*
 * Checks the in-app browser screens under Robolectric: BrowserActivity, WVBrowserActivity and
 * FragmentBrowser are built and their WebView is inspected through ShadowWebView. Page events are
 * driven by calling the Chrome client's callbacks directly instead of loading real pages.
 * BrowserActivity and FragmentBrowser keep a platform WebView as the first child of their own
 * browser view, which platformView unwraps. A StandInServer runs for each test, and tearDown
 * cancels every queued Volley request before stopping it.
 */
package com.prilalio.cartools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilalio.cartools.activity.feedback.WVBrowserActivity;
import com.prilalio.cartools.fragment.FragmentBrowser;
import com.prilalio.kkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.net.ApiUrls;
import app.net.VolleyHelper;
import stubs.server.StandInServer;
import testutil.TestServer;

/**
 * J42: the in-app browsers load the page they are given; the page's title, progress and JS bridge reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // requests still under way must not answer into the next test
        VolleyHelper.getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /**
     * The browser view is a ViewGroup whose first child is the android.webkit.WebView; both casts
     * throw if that layout differs.
     */
    private static WebView platformView(View x5) {
        return (WebView) ((ViewGroup) x5).getChildAt(0);
    }

    @Test
    public void browserActivityLoadsItsUrlAndTakesThePageTitle() throws Exception {
        String url = ApiUrls.apiBaseUrl + "znml/H5/driveRules/rules_headline.html";
        BrowserActivity.start(RuntimeEnvironment.getApplication(), url);
        // start launches through the application context, so the started intent is read from the
        // application's shadow, not an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView page = platformView(browser.mWebView);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // Calls the Chrome client directly, as the WebView would when a page reports its title.
        shadow.getWebChromeClient().onReceivedTitle(page, "驾驶宝典");
        assertEquals("驾驶宝典", ((TextView) browser.findViewById(R.id.tv_customactionbar_title)).getText().toString());
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, browser.findViewById(R.id.progress).getVisibility());

        // the page closes the screen through the JS bridge
        ((BrowserActivity) shadow.getJavascriptInterface("android")).closePage();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aLocalTitleStaysWhenThePageHasItsOwn() throws Exception {
        // uselocaltitle keeps the title from the intent even when the page reports its own, as the
        // assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "file:///android_asset/Explanation.html").putExtra("title", "用户许可协议")
                .putExtra("uselocaltitle", true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView page = platformView(browser.mWebView);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Explanation");
        assertEquals("用户许可协议", ((TextView) browser.findViewById(R.id.tv_customactionbar_title)).getText().toString());
    }

    @Test
    public void wvBrowserLoadsItsBeanUrlWithItsRefererAndShowsTitleAndProgress() throws Exception {
        String url = ApiUrls.apiBaseUrl + "other/locationServiceOpen.html?iccid=&isSkip=0";
        // A bare FragmentActivity is enough as the caller, since start only uses it to launch the
        // screen.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WVBrowserActivity.start(caller, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WVBrowserActivity browser = Robolectric.buildActivity(WVBrowserActivity.class, intent).setup().get();
        // WVBrowserActivity's mWebView is cast straight to the platform WebView, so no unwrapping
        // is needed.
        ShadowWebView shadow = shadowOf((WebView) browser.mWebView);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The URL is loaded with additional headers, and its Referer must be the loopback host.
        assertEquals("http://127.0.0.1", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // the page's title and load progress
        shadow.getWebChromeClient().onReceivedTitle(browser.mWebView, "位置服务");
        assertEquals("位置服务", browser.tvBarTitle.getText().toString());
        // At 10 percent the bar stays visible; at 100 it is hidden.
        shadow.getWebChromeClient().onProgressChanged(browser.mWebView, 10);
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(browser.mWebView, 100);
        assertEquals(View.GONE, browser.progressBar.getVisibility());

        // a long press on back closes the page
        browser.ivBarLeft.performLongClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void fragmentBrowserGivesItsPagesAConfiguredWebView() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentBrowser fragment = new FragmentBrowser();
        // commitNow attaches the fragment at once, so its view and WebView exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView page = platformView(fragment.mWebView);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(page.getSettings().getDomStorageEnabled());
        assertNotNull(shadowOf(page).getWebChromeClient());
        // links stay inside the fragment's browser
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ApiUrls.apiBaseUrl + "znml/x.html"));
        String url = ApiUrls.apiBaseUrl + "znml/H5/activity/carInfo.aspx";
        // Loads through the fragment's own view, and the shadow of the inner WebView records the
        // URL.
        fragment.mWebView.loadUrl(url);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
