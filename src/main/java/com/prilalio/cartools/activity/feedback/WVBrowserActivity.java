/*
 * In-app browser for a URL passed through start(), which wraps it in an IntentBrowseBean under
 * "url". The bean also carries the progress bar colours and height, and it is updated with every
 * started page so refresh reloads the current URL. The browser keeps its own stack of visited
 * URLs: onPageStarted pushes URLs and treats starts within 500 ms as redirects. Once a redirect
 * has been seen, back navigation loads earlier entries from this stack instead of using the
 * WebView's own back. Page progress drives a custom bar, and a JavaScript bridge named "android"
 * lets the page close the screen.
 */
package com.prilalio.cartools.activity.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.prilalio.cartools.activity.BasesActivity;
import com.prilalio.cartools.bean.IntentBrowseBean;
import com.prilalio.cartools.widget.BaseProgressBar;
import com.prilalio.kkcar.R;

import app.feedback.BrowserWebViewClient;
import app.feedback.CloseOnLongClickListener;
import app.feedback.ProgressWebChromeClient;
import app.feedback.WebViewProgressClient;
import app.ui.util.StringUtils2;
import app.util.GlobalLog;

import e.o.b.listener.EmptyCallback;

import im.delight.android.webview.AdvancedWebView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * webView 浏览器
 */
public class WVBrowserActivity extends BasesActivity implements AdvancedWebView.Listener,
        EmptyCallback {

    /**
     * Intent extra key under which start stores the IntentBrowseBean and initParams reads it back.
     */
    public static final String KEY_SETTING = "url";
    public AdvancedWebView mWebView;
    public IntentBrowseBean browseBean;
    public BaseProgressBar progressBar;
    public RotateAnimation animation;

    /**
     * Entry point: wraps the URL in a bean so the activity gets its default progress-bar styling
     * along with it.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WVBrowserActivity.class);
        intent.putExtra(KEY_SETTING, new IntentBrowseBean(url));
        context.startActivity(intent);
    }

    @Override
    public void barLeftClick(View v) {
        // If the web history consumed the back step, the bar is reset to 0. webCanGoBack may
        // already have finished the activity when it returns false.
        if (webCanGoBack()) {
            progressBar.setCurrentProgress(0);
        } else
            finish();
    }

    @Override
    public void barRightClick(View v) {
        // Created once and reused: a full turn around the view's centre lasting 1 s, repeated 10
        // more times. setWebProgress cancels it when a page reaches 100.
        if (animation == null) {
            animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(10);
            animation.setRepeatMode(Animation.RESTART);

        }
        v.startAnimation(animation);
        onRefresh();
    }

    @Override
    public void doBusiness(Context mContext) {
        // An empty URL loads nothing but still styles the bar. A missing bean shows a toast and
        // closes the screen.
        if (browseBean != null) {
            if (!StringUtils2.isNull(browseBean.getUrl()))
                loadUrl(browseBean.getUrl());

            progressBar.setProgressColor(browseBean.getProgressColor());
            progressBar.setBgColor(browseBean.getProgressBgColor());
            progressBar.setProgressStartColor(browseBean.getProgressStartColor());
            progressBar.setProgressEndColor(browseBean.getProgressEndColor());
            progressBar.setProgressHeight(browseBean.getProgressHeight());

        } else {
            showToast("网页请求异常");
            finish();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_wvbrowser;
    }

    @Override
    public void initParams(Bundle parms) {
        browseBean = parms.getParcelable(KEY_SETTING);
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initTitleBar("", R.drawable.ic_nav_back,"",0,null, R.drawable.refresh);
        // The history stack must exist before the first onPageStarted callback, or the push there
        // fails.
        history = new Stack<String>();
        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        mWebView.setInitialScale(100);
        mWebView.setListener(this, this);
        mWebView.setWebChromeClient(new ProgressWebChromeClient(this));
        //允许浏览器运行JavaScript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode makes pages fit the screen width at first.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        progressBar = (BaseProgressBar) findViewById(R.id.baseProgressBar);
        // A long press on the back button gets its own listener, separate from the normal back
        // tap.
        ivBarLeft.setOnLongClickListener(new CloseOnLongClickListener(this));

    }

    @Override
    public void viewClick(View view) {

    }

    public void loadUrl(String url) {
        GlobalLog.logError(url);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!uri.getHost().equals("wx.tenpay.com")) {
            referer = uri.getScheme().concat("://").concat(uri.getHost());
        }
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        mWebView.loadUrl(url, extraHeaders);

    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Storing the started URL here is what makes refresh and barRightClick reload the current
        // page.
        browseBean.setUrl(url);
        // 短时间内连续开始加载视为重定向，不计入历史
        if (lastPageTime == 0) {
            lastPageTime = new Date().getTime();
        } else {
            // A start less than 500 ms after the previous one replaces the last entry. For
            // example, A starts at 0 ms and is pushed; a redirect to B at 200 ms pops A and pushes
            // B. historyAdjusted is then set, which switches webCanGoBack to the stack.
            if (new Date().getTime() - lastPageTime < REDIRECT_JUDGE_TIME) {
                history.pop();
                historyAdjusted = true;
            }
            lastPageTime = new Date().getTime();
        }
        // A URL already in the stack is not pushed again.
        if (!history.contains(url))
            history.push(url);

        // pendingUrl holds the page left by the WebView's own back step. If the next start is that
        // same URL, the back step did not move, so it is dropped and the previous stack entry is
        // loaded instead, or the screen closes if none is left.
        if (pendingUrl != null) {
            if (pendingUrl.equals(url)) {
                history.remove(url);
                pendingUrl = null;
                if (history.size() >= 1)
                    loadUrl(history.lastElement());
                else
                    finish();
                historyAdjusted = true;
            } else {
                pendingUrl = null;
            }
        }

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        if (redirectFlag) {
        }
    }

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setListener() {
        mWebView.setListener(this, this);
        mWebView.setWebViewClient(new BrowserWebViewClient(this));
        mWebView.setWebChromeClient(new WebViewProgressClient(this));
        mWebView.addJavascriptInterface(new JavascriptBridge(this), "android");

    }

    public String referer;

    /**
     * Set only by webCanGoBack and cleared by the next onPageStarted, whether or not it matches.
     */
    public String pendingUrl;
    /**
     * Once true, back navigation loads URLs from the history stack instead of asking the WebView
     * to go back.
     */
    public boolean historyAdjusted = false;
    public Stack<String> history;
    public boolean redirectFlag = false;
    /**
     * Window in milliseconds within which two page starts count as a redirect.
     */
    public static final int REDIRECT_JUDGE_TIME = 500;

    public long lastPageTime = 0;

    public void setTitleAndUrl(String title, String url) {
        tvBarTitle.setText(title);
    }

    /**
     * The first call, with no animator running, shows the bar and animates it from 0 to 99 over
     * 1000 ms. A value of 100 hides and resets the bar and stops the refresh spin, and 80 sets the
     * bar to 80. Other values change nothing here.
     */
    public void setWebProgress(int progress) {
        if (progressBar.getProgressAnimator() == null) {
            if (progressBar.getVisibility() == View.GONE)
                progressBar.setVisibility(View.VISIBLE);
            progressBar.animateProgress(0, 99, 1000);
        }
        switch (progress) {
            case 100:
                progressBar.setVisibility(View.GONE);
                progressBar.setCurrentProgress(0);
                if (animation != null)
                    animation.cancel();
                break;
            case 80:
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setCurrentProgress(progress);
                break;

        }
    }

    /**
     * Returns true when back was handled inside the page. In the first mode,
     * AdvancedWebView.onBackPressed returns false when it went back itself, and the current URL is
     * popped into pendingUrl for checking in onPageStarted. In the stack mode, at least two
     * entries are needed: the current one is popped and the new top loaded; otherwise the screen
     * is finished and false returned.
     */
    public boolean webCanGoBack() {
        if (mWebView == null)
            return false;
        if (!historyAdjusted) {
            boolean can = !mWebView.onBackPressed();
            if (can) {
                pendingUrl = history.pop();
            }
            return can;
        } else {
            if (history.size() >= 2) {
                history.pop();
                loadUrl(history.lastElement());
                return true;
            } else {
                finish();
                return false;
            }
        }
    }


    /**
     * Reloads the last started URL kept in the bean, after resetting the bar.
     */
    public void onRefresh() {
        if (browseBean != null) {
            progressBar.setCurrentProgress(0);
            if (!StringUtils2.isNull(browseBean.getUrl()))
                loadUrl(browseBean.getUrl());
        } else {
            showToast("网页请求异常");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so AdvancedWebView can deliver results of the file chooser it opened.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (!webCanGoBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Exposed to page JavaScript as "android". Its methods run on the WebView's JavaScript thread,
     * not the UI thread.
     */
    public class JavascriptBridge {
        public Context context;

        public JavascriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void closePage() {
            finish();
        }
    }
}
