/*
 * A video view that keeps everything its parent sets up and only replaces the six player callback
 * fields with Bk* listeners, each given this view. Every constructor passes its arguments to the
 * matching parent constructor first and then installs the listeners.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.util.AttributeSet;

import app.media.player.BkBufferingListener;
import app.media.player.BkCompletionListener;
import app.media.player.BkErrorListener;
import app.media.player.BkInfoListener;
import app.media.player.BkViewPreparedListener;
import app.media.player.BkViewSizeChangedListener;

/**
 * IjkVideoViewOldFullScreen 的旧版: 控制层相同, 播放器事件由 Bk* 监听直接处理
 * (准备完成即显示时长, 目标状态为 3 时开始播放)
 */
public class IjkVideoViewBK extends IjkVideoViewOldFullScreen {

    public IjkVideoViewBK(Context context) {
        super(context);
        initListeners();
    }

    public IjkVideoViewBK(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public IjkVideoViewBK(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    public IjkVideoViewBK(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initListeners();
    }

    /**
     * This runs after the parent constructor has returned, so these assignments replace whatever
     * the parent put into the same six fields during its own construction.
     */
    private void initListeners() {
        mPreparedListener = new BkViewPreparedListener(this);
        mSizeChangedListener = new BkViewSizeChangedListener(this);
        mCompletionListener = new BkCompletionListener(this);
        mErrorListener = new BkErrorListener(this);
        mInfoListener = new BkInfoListener(this);
        mBufferingListener = new BkBufferingListener(this);
    }
}
