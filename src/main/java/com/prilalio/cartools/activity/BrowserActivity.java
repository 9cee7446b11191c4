/*
 * Shows a web page in a full activity: start() or an intent supplies the url, an optional title
 * and a uselocaltitle flag, and onCreate sets the layout and calls initView. initView wires the
 * action bar, exposes this activity to page scripts under the name "android", applies the web
 * settings and loads the url. Page scripts can call closePage to finish the activity. onDestroy
 * stops loading, removes the script bridge and destroys the WebView before the base teardown runs.
 */
package com.prilalio.cartools.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.ui.callbacks.BrowserChromeClient;
import app.ui.callbacks.BrowserUrlClient;

public class BrowserActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {
    public WebView mWebView;
    public ProgressBar mProgressBar;
    /**
     * When true, setPageTitle ignores page titles and the action bar keeps the title from the
     * intent.
     */
    public boolean useLocalTitle;

    /**
     * Returns the activity's progress bar, which stays null until initView has run.
     */
    public static ProgressBar getProgressBar(BrowserActivity activity) {
        return activity.mProgressBar;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // An application context has no task of its own, so the activity is started with
        // FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Application) {
         	//非Activity的context启动页面需要新任务栈
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Reachable from page scripts as android.closePage() through the interface added in initView.
     */
    @JavascriptInterface
    public void closePage(){
        finish();
    }

    @SuppressLint("JavascriptInterface")
    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        useLocalTitle = getIntent().getBooleanExtra("uselocaltitle", false);
        mWebView = (WebView) findViewById(R.id.webview);
        // Every method of this activity marked @JavascriptInterface becomes callable from the
        // page's scripts under the name "android".
        mWebView.addJavascriptInterface(this, "android");
        initWebSettings();
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        getIntent().getStringExtra("url");
        // Loads the url extra; settings and clients are set before this call so they apply to the
        // first load.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    public boolean shouldOverrideUrl(String url) {
        return false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initView();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            // The script bridge is removed and loading stopped before destroy, so the page cannot
            // call into the activity while it closes.
            mWebView.removeJavascriptInterface("android");
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMenuClick(int menuId) {
        switch (menuId) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the url from the starting intent again, not the page currently shown.
     */
    public void reload() {
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        // Geolocation data is kept in the app's private "database" directory.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new BrowserUrlClient(this));
        mWebView.setWebChromeClient(new BrowserChromeClient(this));
    }


    public void setPageTitle(String title) {
        // A page title replaces the action bar title only when uselocaltitle was false or absent.
        if (!useLocalTitle) {
            actionBar.setTitle(title);
        }
    }
}
