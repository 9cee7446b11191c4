/*
 * Scroll view with an empty-state icon that receives the click listener. It can be tied to a
 * ListView and a SwipeRefreshLayout so that pull-to-refresh is enabled only while the list is at
 * its top. bindListView puts a touch listener built from this view on the list, and release drops
 * both references, after which updateRefreshEnabled returns at once.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.prilalio.kkcar.R;

import e.o.b.listener.EmptyViewTouchListener;

public class EmptyView extends ScrollView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyView(Context context) {
        super(context);
    }

    public ImageView emptyIcon;
    public ListView mListView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        emptyIcon = (ImageView) findViewById(R.id.iv_emptyview_icon);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        emptyIcon.setOnClickListener(l);
    }

    public void setImageResource(int resid) {
        emptyIcon.setImageResource(resid);
    }

    public void bindListView(ListView listView, SwipeRefreshLayout layout) {
        mListView = listView;
        refreshLayout = layout;
        mListView.setOnTouchListener(new EmptyViewTouchListener(this));
    }

    public void updateRefreshEnabled() {

        if (mListView == null)
            return;
        if (mListView.getChildCount() > 0) {
            // The list counts as at its top when item 0 is first visible and its top edge is not
            // above the list's top padding. A list with no children leaves the refresh state
            // unchanged.
            if (mListView.getFirstVisiblePosition() == 0
                    && mListView.getChildAt(0).getTop() >= mListView
                    .getListPaddingTop()) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }

    public void release() {
        mListView = null;
        refreshLayout = null;
    }
}
