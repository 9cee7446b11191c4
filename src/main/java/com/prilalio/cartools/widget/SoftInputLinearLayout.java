/*
 * LinearLayout that gathers the numbers needed to work out the soft keyboard height and hands
 * layout changes to SoftInputHeightListener. init reads the screen height, the last stored
 * keyboard height and the status bar height, then registers that listener on the view tree. The
 * static accessors let the listener read those fields, update keyboardHeight and reach the
 * OnSoftInputShowListener. Each constructor calls init exactly once, so one listener is registered
 * per instance.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.PreferenceUtil2;
import app.util.SystemUtil;
import e.o.b.listener.SoftInputHeightListener;

/**
 * 监听布局变化以获取软键盘高度的LinearLayout
 */
public class SoftInputLinearLayout extends LinearLayout {

    public int displayHeight;//当前显示屏幕高度
    public int keyboardHeight;//获取键盘高度
    public int mStatusBarHeight;
    public OnSoftInputShowListener softInputShowListener;

    /**
     * 供布局监听访问字段
     */
    public static int getDisplayHeight(SoftInputLinearLayout layout) {
        return layout.displayHeight;
    }

    public static int getStatusBarHeight(SoftInputLinearLayout layout) {
        return layout.mStatusBarHeight;
    }

    public static int getKeyboardHeight(SoftInputLinearLayout layout) {
        return layout.keyboardHeight;
    }

    /**
     * Only writes the field; it does not store the value in preferences.
     */
    public static void setKeyboardHeight(SoftInputLinearLayout layout, int keyboardHeight) {
        layout.keyboardHeight = keyboardHeight;
    }

    public static OnSoftInputShowListener getSoftInputShowListener(SoftInputLinearLayout layout) {
        return layout.softInputShowListener;
    }

    public SoftInputLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SoftInputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoftInputLinearLayout(Context context) {
        super(context);
        init();
    }

    public interface OnSoftInputShowListener {
        void onSoftInputShow(int inputBoxAbsoluteHeight);
    }

    //初始化数据(只执行一次)
    public final void init() {
        //获取当前屏幕高度
        displayHeight = SystemUtil.getScreenHeight(getContext());
        //获取键盘高度该值第一次为零
        keyboardHeight = PreferenceUtil2.getInt("peference_softinput_height", 0);
        //获取状态栏高度
        mStatusBarHeight = SystemUtil.getStatusBarHeight(getContext());

        //布局变动监听
        getViewTreeObserver().addOnGlobalLayoutListener(new SoftInputHeightListener(this));
    }

    /**
     * Passing null clears the callback, and getSoftInputShowListener then returns null to its
     * callers.
     */
    public void setOnSoftInputShowListener(OnSoftInputShowListener softInputShowListener) {
        this.softInputShowListener = softInputShowListener;
    }

}
