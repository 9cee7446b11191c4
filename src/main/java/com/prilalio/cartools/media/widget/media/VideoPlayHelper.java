/*
 * Wraps an IjkVideoViewOldFullScreen so an Activity can load the ijk native libraries, set a video
 * or live URL, show loading, toggle full screen, and end playback on pause or stop. Both
 * view-taking constructors call the no-argument one first, so the libraries load and profiling
 * begins before the view is touched.
 */
package com.prilalio.cartools.media.widget.media;

import android.app.Activity;

import app.media.player.VideoPlayErrorListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayHelper {
    public IjkVideoViewOldFullScreen mVideoView;
    public String videoUrl;
    public Activity mContext;

    public boolean isBack;
    /**
     * Built during field initialization with this; both view-taking constructors attach it to the
     * view.
     */
    public IMediaPlayer.OnErrorListener listener = new VideoPlayErrorListener(this);

    public void setBack(boolean isBack) {
        this.isBack = isBack;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setFullScreenListener(IjkVideoViewOldFullScreen.FullScreenListener fullScreenListener) {

        mVideoView.setFullScreenListener(fullScreenListener);

    }

    public boolean getFullScreenState() {

        return mVideoView.isFullScreen();

    }


    public void setFullScreenState(boolean state) {
        mVideoView.setFullScreen(state);

    }

    public VideoPlayHelper() {
        /** 加载native库 */
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    public VideoPlayHelper(Activity context, IjkVideoViewOldFullScreen videoView) {
        this();
        this.mContext = context;
        this.mVideoView = videoView;
        this.mVideoView.setOnErrorListener(listener);
    }

    public VideoPlayHelper(Activity context, String videoUrl, IjkVideoViewOldFullScreen videoView) {
        this();
        this.videoUrl = videoUrl;
        this.mVideoView = videoView;
        this.mContext = context;
        this.mVideoView.setVideoPath(videoUrl);
        this.mVideoView.setOnErrorListener(listener);
    }

    // 设置视频url
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        mVideoView.setVideoPath(videoUrl);
    }

    /**
     * Only calls showLoading, using whatever path the view already holds.
     */
    public void play() {
        mVideoView.showLoading();
    }

    /**
     * Unlike setVideoUrl, which calls setVideoPath, this hands the URL to setLiveUrl.
     */
    public void play(String videoUrl) {
        this.videoUrl = videoUrl;
        this.mVideoView.setLiveUrl(videoUrl);
        mVideoView.showLoading();
    }

    public void pausePlay() {
        mVideoView.pausePlay();
    }

    public void onPause() {
        // Only onPause checks the view for null; the other methods assume a view was passed in.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
            mVideoView.resetMuri();

        }
    }

    public void onStop() {
        // Releases when isBack is set or background play is disabled; otherwise the view enters
        // background. Profiling ends in both cases.
        if (isBack || !mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();

        } else {
            // 进入后台
            mVideoView.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
    }


}
