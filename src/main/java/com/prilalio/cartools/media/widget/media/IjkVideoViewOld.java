/*
 * Base for a video view with a control layer: at construction it fills the six player callback
 * fields with listeners built around this view and then asks the subclass to add its control
 * layout. A subclass learns of prepare, buffering, completion and error events through the
 * abstract on* methods, and buildTimeMilli formats times for its display.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.media.player.BufferingUpdateListener;
import app.media.player.CompletionListener;
import app.media.player.ErrorListener;
import app.media.player.InfoListener;
import app.media.player.OldVideoSizeListener;
import app.media.player.PreparedListener;

import java.util.Locale;

/**
 * 带控制层的播放控件的基类: 子类在 addControllLayout 中加入自己的控制布局,
 * 播放器的准备、缓冲、完成、出错通过下面几个方法通知子类
 */
public abstract class IjkVideoViewOld extends IjkVideoView {
    public static final String TAG = "IjkVideoViewOld";
    /** 控制层布局 */
    public View mControllLayout;

    public IjkVideoViewOld(Context context) {
        super(context);
        initControll();
    }

    public IjkVideoViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControll();
    }

    public IjkVideoViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControll();
    }

    public IjkVideoViewOld(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initControll();
    }

    /**
     * addControllLayout runs from the constructor chain, before a subclass's own field
     * initializers and constructor body, so an override must not depend on subclass fields being
     * set yet.
     */
    private void initControll() {
        mPreparedListener = new PreparedListener(this);
        mSizeChangedListener = new OldVideoSizeListener(this);
        mCompletionListener = new CompletionListener(this);
        mErrorListener = new ErrorListener(this);
        mInfoListener = new InfoListener(this);
        mBufferingListener = new BufferingUpdateListener(this);
        addControllLayout();
    }

    /** 加入控制层布局 */
    public abstract void addControllLayout();

    /** 准备完成 */
    public abstract void onPreparedListener();

    /** 缓冲进度 */
    public abstract void mBufferingUpdateListener(int percent);

    /** 播放完成 */
    public abstract void onCompletionListener();

    /** 播放出错 */
    public abstract void onErrorListener();

    /**
     * 毫秒转成 "mm:ss", 超过一小时为 "HH:mm:ss"
     */
    public String buildTimeMilli(long duration) {
        // Only whole seconds count: 3725000 ms gives 3725 s, 1 h, 2 min, 5 s and "01:02:05"; 65000
        // ms gives "01:05"; anything under 1000 ms gives "00:00".
        long total = duration / 1000;
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
