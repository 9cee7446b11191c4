/*
 * Horizontal scroller that moves itself by the finger's horizontal delta on each move and up
 * event, limited to scroll positions from 0 to maxScrollX. It forwards every touch event to an
 * optional listener. It does not call the base dispatch, so neither its children nor the base
 * scroll handling receive touches, and it always reports the event as handled.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MGHorizontalScrollView extends HorizontalScrollView {

    public int lastTouchX;//上一次的X坐标

    /**
     * Stays 0 until setMaxscrollx is called, which blocks any scroll away from 0.
     */
    public int maxScrollX;

    public MGHorizontalScrollViewTouchListener touchListener;

    public MGHorizontalScrollView(Context context) {
        super(context);
    }

    public MGHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                int touchMoveX = (int) event.getX();

                // A step is applied whole or not at all. Example: scrollX 100, lastTouchX 300 and
                // the finger at 250 give a target of 150. With maxScrollX 120 nothing scrolls, yet
                // lastTouchX still becomes 250.
                if (this.getScrollX() - touchMoveX + lastTouchX >= 0 && this.getScrollX() - touchMoveX + lastTouchX <= maxScrollX) {
                    scrollBy(-touchMoveX + lastTouchX, 0);
                }

                lastTouchX = touchMoveX;

                break;

            case MotionEvent.ACTION_UP:

                int touchUpX = (int) event.getX();

                if (this.getScrollX() - touchUpX + lastTouchX >= 0 && this.getScrollX() - touchUpX + lastTouchX <= maxScrollX) {
                    scrollBy(-touchUpX + lastTouchX, 0);
                }

                lastTouchX = touchUpX;

                break;
        }

        // The listener gets every event, including down events and steps that were rejected.
        if (touchListener != null) {
            touchListener.onTouchEvent(event);
        }

        return true;
    }

    public void setMaxscrollx(int maxscrollx) {
        maxScrollX = maxscrollx;
    }

    public void setOnMGHorizontalScrollViewTouchEventListener(MGHorizontalScrollViewTouchListener listener) {
        touchListener = listener;
    }

    public interface MGHorizontalScrollViewTouchListener {

        void onTouchEvent(MotionEvent event);
    }
}
