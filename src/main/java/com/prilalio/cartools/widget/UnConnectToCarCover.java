/*
 * Full-area overlay for the unconnected state. Once inflated it registers itself as its own touch
 * listener and claims each touch event that reaches it, so the gesture stops here and does not
 * pass to views underneath.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 未连接车辆时的遮罩，消费所有触摸事件
 */
public class UnConnectToCarCover extends ScrollView implements View.OnTouchListener {

    public UnConnectToCarCover(Context context) {
        super(context);
    }

    public UnConnectToCarCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnConnectToCarCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnTouchListener(this);
    }

    // 返回true，其他控件不可单击
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true also stops View dispatch from calling the ScrollView's own onTouchEvent,
        // so the cover never scrolls.
        return true;
    }
}
