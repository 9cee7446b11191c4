/*
 * LinearLayout that scrolls its content by the finger's horizontal delta on move and up events,
 * keeping scrollX between 0 and maxScrollX. It calls onScrolled after each step that is applied.
 * The base dispatch is never called, so child views receive no touches, and every event is
 * reported as handled.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MGHorizontalScrollView2 extends LinearLayout {

    public int lastTouchX;//上一次的X坐标

    public int maxScrollX;

    public MGHorizontalScrollView2ScrollListener touchListener;

    public MGHorizontalScrollView2(Context context) {
        super(context);
    }

    public MGHorizontalScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGHorizontalScrollView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                int touchMoveX = (int) event.getX();

                // The target position is scrollX plus lastTouchX minus the new x, so moving the
                // finger left raises scrollX. Example: scrollX 0, lastTouchX 200 and x 180 give
                // 20, which is applied if maxScrollX is at least 20. Steps out of range are
                // dropped whole.
                if (this.getScrollX() - touchMoveX + lastTouchX >= 0 && this.getScrollX() - touchMoveX + lastTouchX <= maxScrollX) {
                    scrollBy(-touchMoveX + lastTouchX, 0);

                    // The listener hears only steps that actually scrolled, not rejected steps or
                    // down events.
                    if (touchListener != null) {

                        touchListener.onScrolled();
                    }
                }

                // Updated even when the step was rejected, so the next delta starts from the
                // current finger position.
                lastTouchX = touchMoveX;

                break;

            case MotionEvent.ACTION_UP:

                int touchUpX = (int) event.getX();

                if (this.getScrollX() - touchUpX + lastTouchX >= 0 && this.getScrollX() - touchUpX + lastTouchX <= maxScrollX) {
                    scrollBy(-touchUpX + lastTouchX, 0);

                    if (touchListener != null) {

                        touchListener.onScrolled();
                    }
                }

                lastTouchX = touchUpX;

                break;
        }

        return true;
    }

    public void setMaxscrollx(int maxscrollx) {
        maxScrollX = maxscrollx;
    }

    public void setOnMGHorizontalScrollViewTouchEventListener(MGHorizontalScrollView2ScrollListener listener) {
        touchListener = listener;
    }

    public interface MGHorizontalScrollView2ScrollListener {

        void onScrolled();
    }
}
