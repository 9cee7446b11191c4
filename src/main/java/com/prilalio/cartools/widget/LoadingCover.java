/*
 * Overlay shown while content loads, holding a status text and an icon. A tap on the icon calls
 * the registered listener and switches the text to the loading message. It consumes every touch
 * that reaches its own onTouchEvent, and each status-text update also turns off its own
 * clickability.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.kkcar.R;

public class LoadingCover extends RelativeLayout implements View.OnClickListener {

    public TextView statusText;
    public ImageView loadingIcon;


    public LoadingCover(Context context) {
        super(context);
    }

    public LoadingCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatusText(String content) {
        statusText.setText(content);
        // Every text change, including startLoading(), leaves the cover non-clickable.
        setClickable(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        statusText = (TextView) findViewById(R.id.tv_loading_status);

        loadingIcon = (ImageView) findViewById(R.id.iv_loading_icon);

        // Only the icon is wired to onClick; touches elsewhere on the cover go to onTouchEvent.
        loadingIcon.setOnClickListener(this);
    }

    public LoadingCoverRefreshListener refreshListener;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_loading_icon:

                // Without a listener a tap changes nothing, not even the text.
                if (refreshListener != null) {
                    refreshListener.onLoadingCoverRefresh();
                    startLoading();
                }

                break;
        }
    }

    public interface LoadingCoverRefreshListener {

        void onLoadingCoverRefresh();
    }

    public void setOnLoadingCoverRefreshListener(LoadingCoverRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void startLoading() {
        setStatusText("加载中...");
    }

    /**
     * 拦截事件, 防止loading后点击underlying view产生响应
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
