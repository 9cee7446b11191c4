/*
 * A control overlay for a simple player view: it inflates its own layout and forwards taps on the
 * cover image to a single OnClickListener. When the MediaControllerViewStatus callbacks arrive, it
 * switches the play button, loading spinner, bottom progress bar and time text between the
 * loading, buffering, playing, paused, completed and error looks. setProgress shows progress on
 * the bar as a percentage and in the text as time left.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.kkcar.R;

import app.util.DateTimeUtil;

/**
 * IjkVideoViewSimple 的控制层: 点击画面通知播放/暂停, 按播放状态切换播放按钮、加载圈、进度条和剩余时间
 */
public class SimpleMediaController extends RelativeLayout implements MediaControllerViewStatus, View.OnClickListener {
    public ImageView mThumb;
    public ImageView mCover;
    public ImageView mPlayBtn;
    public ProgressBar mLoading;
    public ProgressBar mProgressBar;
    public TextView mTimeText;
    public OnClickListener mOnClickListener;

    public SimpleMediaController(Context context) {
        super(context);
        initView(context);
    }

    public SimpleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this view directly, so the views found below are children of
        // this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.ijkvideoview_simple_controll_bk, this, true);
        mThumb = (ImageView) findViewById(R.id.control_thumb);
        mCover = (ImageView) findViewById(R.id.control_cover);
        mPlayBtn = (ImageView) findViewById(R.id.control_start);
        mLoading = (ProgressBar) findViewById(R.id.control_loading);
        mProgressBar = (ProgressBar) findViewById(R.id.control_bottom_progressbar);
        mTimeText = (TextView) findViewById(R.id.tv_time);
        // The thumbnail stays hidden, and only the cover takes taps.
        mThumb.setVisibility(View.GONE);
        mCover.setOnClickListener(this);
    }

    /**
     * This takes the nested OnClickListener interface, so it overloads rather than replaces
     * View.setOnClickListener and leaves the view's own click listener alone.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are ignored.
        if (mOnClickListener != null) {
            mOnClickListener.onPlayClick();
        }
    }

    /**
     * 显示进度和剩余时间, 单位毫秒
     */
    public void setProgress(int position, int duration) {
        // This guards the division below; an unknown or zero duration leaves the bar and text as
        // they are.
        if (duration <= 0) {
            return;
        }
        // The percent is an integer: position 30000 of 120000 gives 3000000 / 120000 = 25.
        mProgressBar.setProgress(position * 100 / duration);
        // The text shows time left, so position 30000 of 120000 displays the remaining 90000 ms.
        mTimeText.setText(DateTimeUtil.formatTime(duration - position, "mm:ss"));
    }

    @Override
    public void onBufferingStart() {
        // Only the spinner and play button change; the progress bar and time text keep whatever
        // visibility they had.
        mLoading.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onErrorStatus() {
        mLoading.setVisibility(View.INVISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        // The play button becomes an error icon; onPauseStatus and onPlayCompleteStatus set the
        // play icon back.
        mPlayBtn.setImageResource(R.drawable.jc_click_error_selector);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTimeText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingStatus() {
        mLoading.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTimeText.setVisibility(View.INVISIBLE);
        // Loading and completion both reset the bar to 0, so a new run starts empty.
        mProgressBar.setProgress(0);
    }

    @Override
    public void onPauseStatus() {
        mLoading.setVisibility(View.INVISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        mPlayBtn.setImageResource(R.drawable.jc_click_play_selector);
        mProgressBar.setVisibility(View.VISIBLE);
        mTimeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayCompleteStatus() {
        mLoading.setVisibility(View.INVISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        mPlayBtn.setImageResource(R.drawable.jc_click_play_selector);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTimeText.setVisibility(View.INVISIBLE);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onPlayingStatus() {
        mLoading.setVisibility(View.INVISIBLE);
        mPlayBtn.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTimeText.setVisibility(View.VISIBLE);
    }

    public interface OnClickListener {
        void onPlayClick();
    }
}
