/*
 * Combines an IjkVideoView and a SimpleMediaController, inflated from one layout, into a single
 * player view, and attaches player listener objects that each receive this view. start saves the
 * path, shows the loading state, stops any playback that is not idle, then sets the path and
 * starts it, and begins a 300 ms timer running SimpleProgressTimerTask. Controller clicks reach
 * onPlayClick, which replays the saved path after an error or else toggles between pause and play.
 * release and stopPlayback both cancel the timer, which sits in a static field and so is shared by
 * all instances.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.prilalio.kkcar.R;

import app.media.player.SimpleCompletionListener;
import app.media.player.SimpleErrorListener;
import app.media.player.SimpleInfoListener;
import app.media.player.SimplePreparedListener;
import app.media.player.SimpleProgressTimerTask;

import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoViewSimple extends RelativeLayout implements SimpleMediaController.OnClickListener {
    public static final String TAG = "IjkVideoViewSimple";
    public Context mContext;
    public IjkVideoView mIjkVideoView;
    public SimpleMediaController mController;
    /**
     * These listeners are created during field initialization with this view, and initView
     * attaches them to the video view.
     */
    public IMediaPlayer.OnPreparedListener mOnPreparedListener = new SimplePreparedListener(this);
    public IMediaPlayer.OnCompletionListener mOnCompletionListener = new SimpleCompletionListener(this);
    public IMediaPlayer.OnErrorListener mOnErrorListener = new SimpleErrorListener(this);
    public String mPath;
    public IMediaPlayer.OnInfoListener mOnInfoListener = new SimpleInfoListener(this);

    public VideoPlayComptitionListener mVideoPlayComptitionListener;
    public static Timer UPDATE_PROGRESS_TIMER;

    /**
     * This is the only constructor, so the view is built in code rather than inflated from XML
     * attributes.
     */
    public IjkVideoViewSimple(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true the layout's children are added to this view, so the findViewById
        // calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.ijkvideoviewsimple_player, this, true);
        mIjkVideoView = (IjkVideoView) findViewById(R.id.videoview);
        mController = (SimpleMediaController) findViewById(R.id.control_layout);
        mController.setOnClickListener(this);
        mIjkVideoView.setOnPreparedListener(mOnPreparedListener);
        mIjkVideoView.setOnCompletionListener(mOnCompletionListener);
        mIjkVideoView.setOnErrorListener(mOnErrorListener);
        mIjkVideoView.setOnInfoListener(mOnInfoListener);
    }

    @Override
    public void onPlayClick() {
        // -1: 播放出错, 重新开始播放
        if (mIjkVideoView.getCurrentState() == -1) {
            // mPath holds the last path given to start, so it is null if start was never called.
            start(mPath);
        } else {
            if (mIjkVideoView.isPlaying()) {
                mIjkVideoView.pause();
                mController.onPauseStatus();
            } else {
                mIjkVideoView.start();
                mController.onPlayingStatus();
            }
        }
    }

    public void release() {
        cancelProgressTimer();
        mIjkVideoView.release(true);
    }

    public void setVideoPlayComptitionListener(VideoPlayComptitionListener listener) {
        mVideoPlayComptitionListener = listener;
    }

    /**
     * @param path 视频地址
     */
    public void start(String path) {
        mPath = path;
        // 0: 空闲状态, 无需先停止播放
        if (mIjkVideoView.getCurrentState() == 0) {
            mController.onLoadingStatus();
            mIjkVideoView.setVideoPath(path);
            mIjkVideoView.start();
        } else {
            mController.onLoadingStatus();
            mIjkVideoView.stopPlayback();
            mIjkVideoView.setVideoPath(path);
            mIjkVideoView.start();
        }
        // The timer is restarted on each call, before the player has reported that it is prepared.
        startProgressTimer();
    }

    public void stopPlayback() {
        mIjkVideoView.stopPlayback();
        cancelProgressTimer();
    }

    public final void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        // Same scheme as the other view: a delay of 0, then a refresh every 300 ms.
        UPDATE_PROGRESS_TIMER.schedule(new SimpleProgressTimerTask(this), 0, 300);
    }

    public interface VideoPlayComptitionListener {

        void onPlayComptition();
    }
}
