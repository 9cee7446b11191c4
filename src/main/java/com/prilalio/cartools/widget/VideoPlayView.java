/*
 * Shows a video with a centred play icon over it and toggles between playing and stopped on each
 * tap. A click reads playState to pick play() or stop(), and both report the new state by queuing
 * a message on the main looper through mPlayHandler rather than writing playState directly.
 * onPrepared arms a one-shot Timer for the clip's duration to end playback. The static helpers
 * take the view as an argument and work on its public fields: the state, the icon's visibility and
 * the timer.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilalio.cartools.media.widget.media.IjkVideoView;
import com.prilalio.kkcar.R;

import e.o.b.listener.VideoPlayHandler;
import e.o.b.listener.VideoPlayProgressTask;

import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 点击播放/停止的视频控件; 播放状态 0 停止, 111 播放中, 由 VideoPlayHandler 在主线程切换,
 * 播放到时长结束时计时器发出 222 结束播放
 */
public class VideoPlayView extends FrameLayout implements View.OnClickListener, IMediaPlayer.OnPreparedListener {
    public IjkVideoView mVideoView;
    public ImageView mPlayIcon;
    public String mPath;
    public int playState = 0;
    public Timer mTimer;
    /**
     * Created during field initialisation, before either constructor body runs, and bound to the
     * main looper whichever thread builds the view, so queued state messages are always handled on
     * the UI thread.
     */
    public Handler mPlayHandler = new VideoPlayHandler(this, Looper.getMainLooper());

    public VideoPlayView(Context context) {
        super(context);
        initView(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mVideoView = new IjkVideoView(context);
        // The video is added first and the icon second, so the icon is drawn above the video and
        // stays visible over it.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayIcon = new ImageView(context);
        mPlayIcon.setImageResource(R.drawable.jc_click_play_selector);
        addView(mPlayIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view is its own prepared listener; the end-of-clip timer is only armed once the
        // player knows the clip's duration.
        mVideoView.setOnPreparedListener(this);
        setOnClickListener(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public void play() {
        // Reads mPath as last set by setVideoPath; play() does not check it for null before
        // passing it on.
        mVideoView.setVideoPath(mPath);
        mVideoView.start();
        // playState is not changed here, only queued, so a second tap before the main looper
        // handles the message still sees the old state and calls play() again.
        mPlayHandler.sendEmptyMessage(111);
    }

    public void stop() {
        // The timer is cancelled before playback stops so the end-of-clip task cannot fire after a
        // manual stop.
        releaseTimer(this);
        mVideoView.stopPlayback();
        mPlayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        // Any state other than 111 counts as stopped, including 0 and any other value, so a tap
        // then starts playback.
        if (playState == 111) {
            stop();
        } else {
            play();
        }
    }

    /**
     * 准备完成后按时长定时结束播放
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Cancels any timer left from an earlier preparation, so preparing again leaves only one
        // end-of-clip task pending.
        releaseTimer(this);
        mTimer = new Timer();
        // getDuration is in milliseconds, matching Timer's delay unit, and Math.max clamps a
        // negative duration to 0 because Timer.schedule throws on a negative delay; with a
        // duration of -1 the task runs at once.
        mTimer.schedule(new VideoPlayProgressTask(this), Math.max(mp.getDuration(), 0));
    }

    public static void setPlayState(VideoPlayView view, int state) {
        view.playState = state;
    }

    public static void refreshPlayUi(VideoPlayView view) {
        // The icon is hidden only while the state is 111 and shown for every other value.
        view.mPlayIcon.setVisibility(view.playState == 111 ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike stop(), this sets playState directly and updates the icon at once, so it touches
     * views and must run on the main thread.
     */
    public static void onPlaybackEnded(VideoPlayView view) {
        view.mVideoView.stopPlayback();
        view.playState = 0;
        refreshPlayUi(view);
    }

    /**
     * Safe to call repeatedly: the field is nulled after cancel, so a second call does nothing.
     */
    public static void releaseTimer(VideoPlayView view) {
        if (view.mTimer != null) {
            view.mTimer.cancel();
            view.mTimer = null;
        }
    }

    public static Handler getPlayHandler(VideoPlayView view) {
        return view.mPlayHandler;
    }
}
