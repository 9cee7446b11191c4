/*
 * SwipeRefreshLayout variant that lets horizontal drags through to its children and offers helpers
 * tied to a ListView. onInterceptTouchEvent tracks each gesture from its down point; once it
 * judges the drag horizontal, it stops intercepting until the gesture ends. setSwipeRefreshAbility
 * enables pull-to-refresh only while the list shows its top. The remaining helpers attach
 * listeners or post tasks, each of which receives this layout.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.prilalio.kkcar.R;

import e.o.b.listener.SwipeRefreshAbilityTouchListener;
import e.o.b.listener.SwipeRefreshHideTask;
import e.o.b.listener.SwipeRefreshShowTask;
import e.o.b.listener.SwipeRefreshTouchBlocker;

public class PrilaLioSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * This is the system touch slop in pixels; a move has to pass it before it counts as a
     * horizontal swipe.
     */
    public final int touchSlop;
    public float startX;
    public float startY;
    public boolean horizontalSwipe;

    public PrilaLioSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PrilaLioSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchInterceptEnabled(boolean enabled) {
        if (enabled) {
            setOnTouchListener(new SwipeRefreshTouchBlocker(this));
        } else {
            setOnTouchListener(null);
        }
    }

    public void postDeferredRefresh() {
        post(new SwipeRefreshShowTask(this));
    }

    public void postDelayedRefresh() {
        // Runs SwipeRefreshHideTask 100 ms later, whereas postDeferredRefresh posts
        // SwipeRefreshShowTask with no delay.
        postDelayed(new SwipeRefreshHideTask(this), 100);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setColorSchemeResources(R.color.blue, R.color.blue, R.color.blue, R.color.blue);
    }

    //防止左边超出，解决冲突问题
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                horizontalSwipe = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalSwipe = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, the rest of it is left to the children
                // until up or cancel clears the flag.
                if (horizontalSwipe) {
                    return false;
                }

                // yDiff holds the raw current y, and yDiffs is the vertical distance. Example with
                // slop 16: a down at (100, 100) followed by a move to (120, 105) gives 20
                // horizontal against 5 vertical, so the gesture becomes horizontal.
                final float yDiff = ev.getY();
                final float xDiff = Math.abs(ev.getX() - startX);
                final float yDiffs = Math.abs(yDiff - startY);
                if (xDiff > touchSlop && xDiff > yDiffs) {
                    horizontalSwipe = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setListViewAndSwipeRefreshLayout(ListView lv) {
        lv.setOnTouchListener(new SwipeRefreshAbilityTouchListener(this, lv));
    }

    // 仅在列表滚动到顶部时允许下拉刷新
    public void setSwipeRefreshAbility(ListView lv) {
        if (lv == null) return;
        // An empty list leaves the enabled state as it was. Otherwise refresh is enabled only when
        // item 0 is first and its top has not scrolled above the list's top padding.
        if (lv.getChildCount() > 0) {
            if (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getListPaddingTop()) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
            }
        }
    }


}
