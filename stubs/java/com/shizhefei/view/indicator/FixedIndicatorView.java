// Stand-in for ViewPagerIndicator (shizhefei) com.shizhefei.view.indicator.FixedIndicatorView, written from the
// project's callers: a row of equally wide tabs built by the adapter; a tap selects a tab; the selected tab gets
// the scroll bar under it and the transition listener's selected style.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Unlike the library's FixedIndicatorView, this stub takes no part in a swipe: the scroll bar
 * jumps from tab to tab instead of sliding with the page, and the transition listener is told only
 * fully selected (1) or not (0), never an in-between fraction.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private int currentItem = 0;
    private ScrollBar scrollBar;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                buildTabs();
            }
        });
        buildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private void buildTabs() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getView(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                if (tab.getParent() != null) {
                    ((android.view.ViewGroup) tab.getParent()).removeView(tab);
                }
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // without a listener (a banner whose tabs aren't clickable) a tap changes nothing
                    if (onItemSelectedListener == null) {
                        return;
                    }
                    int pre = currentItem;
                    setCurrentItem(position);
                    onItemSelectedListener.onItemSelected(v, position, pre);
                }
            });
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        if (currentItem >= count) {
            currentItem = count > 0 ? count - 1 : 0;
        }
        updateTabs();
    }

    @Override
    public void setCurrentItem(int item) {
        currentItem = item;
        updateTabs();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, i == currentItem ? 1f : 0f);
            }
        }
        invalidate();
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
        this.onTransitionListener = onTransitionListener;
        updateTabs();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar != null && currentItem < getChildCount()) {
            View tab = getChildAt(currentItem);
            scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }
}
