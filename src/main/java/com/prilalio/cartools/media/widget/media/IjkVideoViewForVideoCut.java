/*
 * Wraps an IjkVideoView with a thumbnail, a loading spinner and a play cover to preview a span of
 * a video that starts at mStartTime and lasts mDuration. setVideoInfo loads a file and resets the
 * span to begin at zero. startPlay, seekTo and clicks on the play cover start or pause playback
 * and run a progress timer, while playCompletion, stopPlay and stopPlayback rewind or stop it. The
 * Cut* player listeners and the timer task receive this view and work on its public fields. One
 * static Timer is shared by all instances, so starting the timer in any instance cancels the one
 * another instance started.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.kkcar.R;

import app.media.player.CutCompletionListener;
import app.media.player.CutErrorListener;
import app.media.player.CutInfoListener;
import app.media.player.CutPositionTimerTask;
import app.media.player.CutPreparedListener;
import app.util.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoViewForVideoCut extends RelativeLayout implements View.OnClickListener {

    public IjkVideoView mIjkVideoView;
    public ImageView mThumbNail;
    public ProgressBar mLoadingProgressBar;
    public FrameLayout mPlayBtn;
    public ImageView mPlayTag;

    /**
     * Static, so every instance reads and replaces the same timer; only startProgressTimer assigns
     * it.
     */
    public static Timer UPDATE_PROGRESS_TIMER;

    public Context mContext;

    public int mStartTime;
    public int mDuration;
    /**
     * True after seekTo and false after startPlay; while true, pausing or resuming through the
     * play cover does not notify mVideoPreViewListener.
     */
    public boolean isSeekMode = false;

    public IjkVideoViewForVideoCut(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public IjkVideoViewForVideoCut(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public IjkVideoViewForVideoCut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ijkvideoview_videocut_layout, this, true);
        mIjkVideoView = (IjkVideoView) findViewById(R.id.videoview);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.control_loading);
        mPlayBtn = (FrameLayout) view.findViewById(R.id.control_cover);
        mPlayTag = (ImageView) view.findViewById(R.id.control_start);
        mThumbNail = (ImageView) view.findViewById(R.id.iv_thumbnail);
        mPlayBtn.setOnClickListener(this);

        mIjkVideoView.setOnPreparedListener(mOnPreparedListener);
        mIjkVideoView.setOnCompletionListener(mOnCompletionListener);
        mIjkVideoView.setOnErrorListener(mOnErrorListener);
        mIjkVideoView.setOnInfoListener(mOnInfoListener);
    }

    /**
     * These initializers run before the constructor body calls initView, so the listeners are
     * already non-null when initView registers them.
     */
    public IMediaPlayer.OnPreparedListener mOnPreparedListener = new CutPreparedListener(this);
    public IMediaPlayer.OnCompletionListener mOnCompletionListener = new CutCompletionListener(this);
    public IMediaPlayer.OnErrorListener mOnErrorListener = new CutErrorListener(this);
    public IMediaPlayer.OnInfoListener mOnInfoListener = new CutInfoListener(this);

    public VideoPreViewListener mVideoPreViewListener;

    public interface VideoPreViewListener {

        public void onPreViewStart(int duration);

        public void onPreViewPause();

        public void onSeekToStart();
    }

    public void setVideoPreViewListener(VideoPreViewListener videoPreViewListener) {
        mVideoPreViewListener = videoPreViewListener;
    }

    /**
     * Cancels any previous timer first, since a cancelled java.util.Timer cannot be scheduled
     * again, then creates a new one whose task runs at once and then every 300 ms.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        UPDATE_PROGRESS_TIMER.schedule(new CutPositionTimerTask(this), 0, 300);
    }

    /**
     * Leaves the field pointing at the cancelled timer; calling Timer.cancel again has no further
     * effect.
     */
    private void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.control_cover) {
            // 播放器状态为 -1 时重新开始播放
            if (mIjkVideoView.getCurrentState() != -1) {
                // Any state other than -1 toggles between pause and play, and both paths restart
                // the progress timer afterwards.
                if (mIjkVideoView.isPlaying()) {
                    mIjkVideoView.pause();
                    mPlayTag.setVisibility(View.VISIBLE);
                    if(!isSeekMode && mVideoPreViewListener!=null){
                        mVideoPreViewListener.onPreViewPause();
                    }
                } else {
                    mIjkVideoView.start();
                    mLoadingProgressBar.setVisibility(View.GONE);
                    mPlayTag.setVisibility(View.GONE);
                    mThumbNail.setVisibility(View.GONE);
                    if(!isSeekMode && mVideoPreViewListener!=null){
                        mVideoPreViewListener.onPreViewStart(mDuration);
                    }
                }
                startProgressTimer();
            } else {
                startPlay();
            }
        }
    }

    public void setVideoInfo(VideoFileInfo info) {
        ImageLoader.getInstance().displayImage("file://" + info.getLocalthumbnail(), mThumbNail, BitmapUtils.createVideoOptions());
        mIjkVideoView.setVideoPath(info.getLocalpath());
        mStartTime = 0;
        mDuration = (int) (info.getEndtime() - info.getStarttime());
    }

    /**
     * Clears seek mode and notifies the listener with the current mDuration, then seeks to
     * mStartTime before starting, so playback always begins at the start of the span.
     */
    public void startPlay() {
        isSeekMode = false;
        if(mVideoPreViewListener!=null){
            mVideoPreViewListener.onPreViewStart(mDuration);
        }
        // 播放器状态为 1 时显示加载进度
        if (mIjkVideoView.getCurrentState() == 1) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mPlayTag.setVisibility(View.GONE);
            mThumbNail.setVisibility(View.GONE);
        } else {
            mLoadingProgressBar.setVisibility(View.GONE);
            mPlayTag.setVisibility(View.GONE);
            mThumbNail.setVisibility(View.GONE);
        }
        mIjkVideoView.seekTo(mStartTime);
        mIjkVideoView.start();
        startProgressTimer();
    }

    /**
     * Takes seconds and stores milliseconds: seekTo(5, 10) sets mStartTime to 5000 and mDuration
     * to 10000, and playCompletion and stopPlay later rewind to that start.
     */
    public void seekTo(int startTime, int duration) {
        isSeekMode = true;
        this.mStartTime = startTime * 1000;
        this.mDuration = duration * 1000;
        mThumbNail.setVisibility(View.GONE);
        mIjkVideoView.seekTo(mStartTime);
        mIjkVideoView.start();
        startProgressTimer();
        if(mVideoPreViewListener!=null){
            mVideoPreViewListener.onSeekToStart();
        }
    }


    /**
     * Rewinds to mStartTime while paused and stops the timer, leaving the play tag shown so a
     * click on the cover resumes from the start of the span.
     */
    public final void playCompletion() {
        mIjkVideoView.pause();
        mIjkVideoView.seekTo(mStartTime);
        mPlayTag.setVisibility(View.VISIBLE);
        cancelProgressTimer();
    }

    /**
     * Unlike playCompletion, this reports onSeekToStart and keeps the progress timer running after
     * rewinding.
     */
    public void stopPlay() {
        mIjkVideoView.pause();
        mIjkVideoView.seekTo(mStartTime);
        mPlayTag.setVisibility(View.VISIBLE);
        if(mVideoPreViewListener!=null){
            mVideoPreViewListener.onSeekToStart();
        }
        startProgressTimer();
    }

    /**
     * Stops the player itself and cancels the shared timer.
     */
    public void stopPlayback() {
        mIjkVideoView.stopPlayback();
        cancelProgressTimer();
    }

}
