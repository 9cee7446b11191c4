/*
 * Footer row for a list that shows a spinner plus a status text and tracks, in refreshable,
 * whether a tap may start another load. Each show or set method changes the spinner visibility,
 * the text and the flag together. refresh() acts only while the flag is true: it switches the
 * footer to loading, which clears the flag, and then calls the registered listener. The child
 * views are looked up in onFinishInflate, so the state methods work only after inflation from a
 * layout that holds those ids.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.kkcar.R;

public class FooterView extends RelativeLayout {

    public ProgressBar mProgressBar;
    public TextView contentText;

    /**
     * True only in the "load more" and error states, and false at the start, so a fresh footer
     * ignores refresh().
     */
    public boolean refreshable = false;

    public FooterViewRefreshListener refreshListener;

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
        contentText.setText(getResources().getString(R.string.footerview_loading));
        refreshable = false;
    }

    public void showLoadingMore() {
        mProgressBar.setVisibility(GONE);
        contentText.setText(getResources().getString(R.string.footerview_loadingmore));
        refreshable = true;
    }

    public void showError() {
        mProgressBar.setVisibility(GONE);
        contentText.setText(getResources().getString(R.string.footerview_error));
        refreshable = true;
    }

    public void setNoData(String content) {
        mProgressBar.setVisibility(GONE);
        contentText.setText(content);
        refreshable = false;
    }

    /**
     * false shows the "no more" text and blocks refresh; true gives the same state as
     * showLoadingMore().
     */
    public void setHasMore(boolean moreable) {
        if (moreable) {
            mProgressBar.setVisibility(GONE);
            contentText.setText(getResources().getString(R.string.footerview_loadingmore));
            refreshable = true;
        } else {
            mProgressBar.setVisibility(GONE);
            contentText.setText(getResources().getString(R.string.footerview_nomore));
            refreshable = false;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = (ProgressBar) findViewById(R.id.footerview_progress);
        contentText = (TextView) findViewById(R.id.tv_footerview_content);
    }

    public void refresh() {

        // showLoading() clears the flag before the callback, so repeated taps during a load call
        // the listener once, until a later state method sets the flag again.
        if (refreshable) {

            showLoading();

            if (refreshListener != null) {
                refreshListener.onFooterViewRefresh();
            }
        }
    }

    public interface FooterViewRefreshListener {

        void onFooterViewRefresh();
    }

    public void setOnFooterViewRefreshListener(FooterViewRefreshListener listener) {
        this.refreshListener = listener;
    }
}
