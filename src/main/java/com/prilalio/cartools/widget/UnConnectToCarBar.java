/*
 * Top banner for the state where no vehicle is connected. onFinishInflate finds the title TextView
 * among the inflated children and setText writes to it, so setText may only be called after
 * inflation.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilalio.kkcar.R;

/**
 * 未连接车辆时显示在顶部的提示条
 */
public class UnConnectToCarBar extends FrameLayout {

    public TextView mTvTitle;

    public UnConnectToCarBar(Context context) {
        super(context);
    }

    public UnConnectToCarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnConnectToCarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs mTvTitle is null, and setText would throw a NullPointerException.
        mTvTitle = (TextView) findViewById(R.id.tv_unconnect_to_car_title);
    }

    public void setText(String text) {
        mTvTitle.setText(text);
    }
}
