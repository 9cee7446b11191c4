/*
 * Plays a video from a Uri through an IjkMediaPlayer, drawing it on a child SurfaceRenderView that
 * fills this view. setVideoURI stores the Uri, and openVideo creates a fresh player, wires the
 * internal listener objects and starts asynchronous preparation. Those listeners, each built with
 * this view, receive the player's events. Playback commands act on the player only once it is
 * prepared; before that they record the wanted target state or seek position. The surface arrives
 * separately through onSurfaceChanged and is attached to whatever player exists at that moment, so
 * the two may come in either order.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import app.media.player.VideoViewErrorListener;
import app.media.player.VideoViewBufferingListener;
import app.media.player.VideoViewCompletionListener;
import app.media.player.VideoViewInfoListener;
import app.media.player.VideoViewPreparedListener;
import app.media.player.VideoViewSizeChangedListener;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * ijkplayer 视频播放控件: 一个 IMediaPlayer 加一个显示画面的 SurfaceRenderView
 * 状态: -1 错误, 0 空闲, 1 准备中, 2 已准备, 3 播放中, 4 暂停, 5 播放完成
 * mCurrentState 是播放器当前的状态, mTargetState 是要到达的状态 (准备完成时为 3 则开始播放)
 */
public class IjkVideoView extends FrameLayout {
    public static final String TAG = "IjkVideoView";

    public Uri mUri;
    public Context mAppContext;
    public IMediaPlayer mMediaPlayer;
    /**
     * Holds one of the codes -1 to 5 listed above; it starts at 0 (idle).
     */
    public int mCurrentState = 0;
    public int mTargetState = 0;

    public SurfaceRenderView mRenderView;
    public SurfaceHolder mSurfaceHolder;
    public int mSurfaceWidth;
    public int mSurfaceHeight;
    public int mVideoWidth;
    public int mVideoHeight;
    public int mVideoSarNum;
    public int mVideoSarDen;
    public int mVideoRotationDegree;
    /**
     * The last percentage reported by the buffering listener; it is reset to 0 for every new
     * player.
     */
    public int mCurrentBufferPercentage;
    /** 准备完成前调用 seekTo 时记下的位置 */
    public int mSeekWhenPrepared;
    /** 外部设置的控制器, 没有时为 null */
    public IMediaController mMediaController;

    /** 外部监听 */
    public IMediaPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * These hold the caller's callbacks and are written only by the setters below. The player
     * itself is given the internal listener objects instead.
     */
    public IMediaPlayer.OnCompletionListener mOnCompletionListener;
    public IMediaPlayer.OnErrorListener mOnErrorListener;
    public IMediaPlayer.OnInfoListener mOnInfoListener;

    /** 设置给播放器的监听, 子类可换成自己的 */
    public IMediaPlayer.OnPreparedListener mPreparedListener = new VideoViewPreparedListener(this);
    /**
     * Each internal listener is created with this view, so it can update the state and size fields
     * above.
     */
    public IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new VideoViewSizeChangedListener(this);
    public IMediaPlayer.OnCompletionListener mCompletionListener = new VideoViewCompletionListener(this);
    public IMediaPlayer.OnErrorListener mErrorListener = new VideoViewErrorListener(this);
    public IMediaPlayer.OnInfoListener mInfoListener = new VideoViewInfoListener(this);
    public IMediaPlayer.OnBufferingUpdateListener mBufferingListener = new VideoViewBufferingListener(this);

    /** 没有后台播放服务, 离开界面时播放器随控件释放 */
    public boolean mEnableBackgroundPlay = false;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }

    /**
     * The render view is added here, before any player exists, so its surface can come before or
     * after openVideo. Both states start at 0.
     */
    private void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        mRenderView = new SurfaceRenderView(context, this);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoWidth = 0;
        mVideoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = 0;
        mTargetState = 0;
    }

    /**
     * 设置视频地址并打开
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new Uri drops any seek still pending from the previous video.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * 新建播放器并开始异步准备, 之前的播放器先释放
     */
    public void openVideo() {
        // Returns without creating a player when no Uri has been set, for example if openVideo is
        // called before setVideoURI.
        if (mUri == null) {
            return;
        }
        // release(false) frees the old player but keeps mTargetState. A start() requested earlier
        // therefore still applies when the new player becomes prepared.
        release(false);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
            mCurrentBufferPercentage = 0;
            mMediaPlayer.setDataSource(mAppContext, mUri);
            // If the surface does not exist yet, onSurfaceChanged attaches it later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns immediately. The state is set to 1 here and moves on only when
            // mPreparedListener is called.
            mMediaPlayer.prepareAsync();
            mCurrentState = 1;
        } catch (IOException | IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = -1;
            mTargetState = -1;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 画面的 Surface 建立或销毁时由 SurfaceRenderView 调用
     */
    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        // The holder is stored even when there is no player, so the next openVideo can use it. If
        // a player exists, its display switches right away.
        mSurfaceHolder = holder;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     * Unlike release, this calls stop() first and always returns both states to 0. It does nothing
     * when there is no player.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = 0;
            mTargetState = 0;
        }
    }

    /**
     * 释放播放器
     *
     * @param cleartargetstate 是否同时清除目标状态
     */
    public void release(boolean cleartargetstate) {
        // With false, the target state survives the release; openVideo relies on this.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = 0;
            if (cleartargetstate) {
                mTargetState = 0;
            }
        }
    }

    public void start() {
        // The player starts only in states 2 to 5. Either way the target becomes 3, so a start()
        // made before preparation is acted on once the player is prepared.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = 3;
        }
        mTargetState = 3;
    }

    public void pause() {
        if (isInPlaybackState()) {
            // Pauses only when the player is actually playing, so a completed video stays in state
            // 5.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = 4;
            }
        }
        mTargetState = 4;
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        // -1 means the duration is unknown because the player is not yet in a playback state.
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // A seek during playback goes straight to the player and clears the pending value.
            // Otherwise msec is only stored; for example, seekTo(5000) while preparing keeps 5000
            // in mSeekWhenPrepared.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * True for states 2, 3, 4 and 5 when a player exists. False for -1 (error), 0 (idle) and 1
     * (preparing).
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != -1 &&
                mCurrentState != 0 &&
                mCurrentState != 1);
    }

    public boolean isBackgroundPlayEnabled() {
        return mEnableBackgroundPlay;
    }

    /**
     * 进入后台: 播放器继续, 只是不再往画面上输出
     */
    public void enterBackground() {
        // Detaching the display leaves the player running with no surface; a later
        // onSurfaceChanged attaches a new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * 结束后台播放; 没有后台播放服务, 这里没有要停止的
     */
    public void stopBackgroundPlay() {
    }
}
