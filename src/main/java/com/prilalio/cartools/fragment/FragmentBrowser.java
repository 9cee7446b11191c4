/*
 * Fragment that inflates a layout holding a WebView and turns on JavaScript, database, DOM storage
 * and geolocation. It then attaches client objects that are given this fragment. Subclasses
 * customise the view through onWebViewCreated, which runs after the settings are applied, and
 * through shouldInterceptUrl, which returns false here.
 */
package com.prilalio.cartools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.car.common.web.BrowserWebChromeClient;
import app.fragment.tasks.BrowserWebViewClient;

import com.prilalio.kkcar.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class FragmentBrowser extends BaseFragment {

    public WebView mWebView;
    public View rootView;

    /**
     * Declared final so the order of findViewById, then settings, then the hook stays fixed, and
     * onWebViewCreated always sees a configured view.
     */
    public final void initView() {
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        initWebSettings();
        onWebViewCreated(mWebView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_browser, null);
        initView();
        return rootView;
    }

    public final void initWebSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Geolocation data goes in an app-private directory named database, since mode 0 is
        // private. getActivity must be non-null here, which holds while onCreateView runs.
        String dir = getActivity().getApplicationContext().getDir("database", 0).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        // 增加DomStorage API
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new BrowserWebViewClient(this));
        mWebView.setWebChromeClient(new BrowserWebChromeClient(this));
    }

    public void onWebViewCreated(WebView webView) {

    }

    public boolean shouldInterceptUrl(String url) {
        return false;
    }
}
