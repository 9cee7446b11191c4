/*
 * Sets up an X5 WebView: both constructors end in the two-argument one, which installs an
 * X5WebViewClient bound to this view and then turns on JavaScript through its settings.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import e.o.b.listener.X5WebViewClient;

/**
 * X5 内核的 WebView: 打开 JavaScript, 所有链接都在本 WebView 内打开.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new X5WebViewClient(this));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
    }
}
