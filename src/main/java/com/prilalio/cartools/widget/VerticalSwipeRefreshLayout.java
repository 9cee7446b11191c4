/*
 * Swipe-to-refresh container that stops intercepting once a gesture moves far enough sideways.
 * Horizontal drags are then left to its children, while vertical pulls still reach
 * SwipeRefreshLayout.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    public float downX;
    public int touchSlop;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Device-scaled touch slop. The sideways threshold is this plus 20 px, e.g. a slop of 24
        // gives 44 px.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动超过阈值时不拦截，交给子控件处理
                if (Math.abs(ev.getX() - downX) > touchSlop + 20) {
                    return false;
                }
                break;
        }
        // ACTION_DOWN also goes on to the superclass, so its own gesture state starts from this
        // touch.
        return super.onInterceptTouchEvent(ev);
    }
}
