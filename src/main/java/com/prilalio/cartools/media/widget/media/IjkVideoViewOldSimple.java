/*
 * Extends the inherited video view with a small control overlay: a thumbnail, a play button, a
 * loading spinner, a bottom progress bar and a remaining-time label, each shown or hidden per
 * playback state. Taps on the cover view drive a state machine over mCurrentState and mTargetState
 * and call pause, start or openVideo on the inherited player. Player callbacks for prepared, error
 * and completion move the overlay to the matching state. While playing, a 300 ms Timer runs
 * OldSimpleTimerTask, and setTextAndProgress turns position and duration into a percentage and a
 * remaining time. The status methods dereference the view fields, so onFinishInflate must have run
 * before any of them.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilalio.kkcar.R;

import app.util.DateTimeUtil;
import app.media.player.OldSimpleTimerTask;

import java.util.Timer;

/**
 * 精简使用IjkVideoViewOld
 */
public class IjkVideoViewOldSimple extends IjkVideoViewOld implements View.OnClickListener {
    public ProgressBar mControlBottomProgressBar;
    public ProgressBar mControlLoading;
    public TextView mTvControlTime;
    public ImageView mIvControlCover;

    /**
     * Held in a static field, so one Timer is shared by every instance; starting the timer in any
     * instance cancels whichever one was running before.
     */
    public static Timer UPDATE_PROGRESS_TIMER;
    public ImageView thumbImageView;
    public ImageView mIvControlPlay;

    public IjkVideoViewOldSimple(Context context) {
        super(context);
    }

    public IjkVideoViewOldSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoViewOldSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IjkVideoViewOldSimple(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The reference stays non-null after cancel, and a cancelled java.util.Timer cannot be given
     * new tasks, so startProgressTimer always builds a new Timer.
     */
    private void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
    }

    /**
     * Shows only the play button; when called from onErrorListener the state is already -1, so
     * updateStartImage shows the error icon.
     */
    private void errorStatus() {
        thumbImageView.setVisibility(View.INVISIBLE);
        mIvControlPlay.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
        mTvControlTime.setVisibility(View.INVISIBLE);
        updateStartImage();
    }


    private void loadingStatus() {
        thumbImageView.setVisibility(View.INVISIBLE);
        mIvControlPlay.setVisibility(View.INVISIBLE);
        mControlLoading.setVisibility(View.VISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
        mTvControlTime.setVisibility(View.INVISIBLE);
    }

    private void normalStatus() {
        thumbImageView.setVisibility(View.VISIBLE);
        mIvControlPlay.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
        mTvControlTime.setVisibility(View.INVISIBLE);
    }

    private void pausStatus() {
        thumbImageView.setVisibility(View.INVISIBLE);
        mIvControlPlay.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlBottomProgressBar.setVisibility(View.VISIBLE);
        mTvControlTime.setVisibility(View.VISIBLE);
        updateStartImage();
    }

    /**
     * Every entry into the playing state also restarts the progress timer, so refreshing begins
     * again at once.
     */
    private void playingStatus() {
        thumbImageView.setVisibility(View.INVISIBLE);
        mIvControlPlay.setVisibility(View.INVISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlBottomProgressBar.setVisibility(View.VISIBLE);
        mTvControlTime.setVisibility(View.VISIBLE);
        updateStartImage();
        startProgressTimer();
    }

    private void reSetTextAndProgress() {
        mControlBottomProgressBar.setProgress(0);
    }


    private void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        // A delay of 0 and a period of 300 mean the first refresh runs at once, then every 300 ms
        // on the Timer's own thread.
        UPDATE_PROGRESS_TIMER.schedule(new OldSimpleTimerTask(this), 0, 300);
    }

    // 状态: -1 错误, 0 空闲, 1 准备中, 2 已准备, 3 播放中, 4 暂停, 5 播放完成
    private void updateStartImage() {
        // State 3 (playing) shows the pause icon and -1 shows the error icon; 4, 5 and every other
        // state (0, 1, 2) show the play icon.
        if (mCurrentState == 3) {
            mIvControlPlay.setImageResource(R.drawable.jc_click_pause_selector);
        } else if (mCurrentState == -1) {
            mIvControlPlay.setImageResource(R.drawable.jc_click_error_selector);
        } else if (mCurrentState == 4) {
            mIvControlPlay.setImageResource(R.drawable.jc_click_play_selector);
        } else if (mCurrentState == 5) {
            mIvControlPlay.setImageResource(R.drawable.jc_click_play_selector);
        } else {
            mIvControlPlay.setImageResource(R.drawable.jc_click_play_selector);
        }
    }

    @Override
    public void addControllLayout() {
        // Inflated with a null parent, so the layout root's layout params are not applied until
        // addView attaches it.
        mControllLayout = LayoutInflater.from(mAppContext).inflate(R.layout.ijkvideoview_simple_controll_bk, null);
        addView(mControllLayout);
    }

    @Override
    public void mBufferingUpdateListener(int percent) {

    }

    /**
     * Always reports that the view is not full screen.
     */
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cover view acts; every other state change comes from the player callbacks.
        if (id == R.id.control_cover) {
            // The state is set to 4 before pausStatus runs, so updateStartImage picks the play
            // icon; playing becomes paused.
            if (mCurrentState == 3) {
                mCurrentState = 4;
                mTargetState = 4;
                pausStatus();
                mMediaPlayer.pause();
            } else if (mCurrentState == 4 || mCurrentState == 2) {
                mCurrentState = 3;
                mTargetState = 3;
                playingStatus();
                mMediaPlayer.start();
            } else if (mCurrentState == 1) {
                loadingStatus();
                mTargetState = 3;
            } else if (mCurrentState == 5) {
                mCurrentState = 3;
                mTargetState = 3;
                playingStatus();
                mMediaPlayer.start();
            } else if (mCurrentState == -1 || mCurrentState == 0) {
                mCurrentState = 1;
                mTargetState = 3;
                loadingStatus();
                openVideo();
            }
            // The listener is notified after every cover click, including states that none of the
            // branches change.
            if (mOnPlayClickListener != null) {
                mOnPlayClickListener.onPlayClick(this);
            }
        }
    }

    @Override
    public void onCompletionListener() {
        // Returns the overlay to its normal look with the progress at zero and stops the timer;
        // mCurrentState is not changed here.
        reSetControllView();
        cancelProgressTimer();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        thumbImageView = (ImageView) findViewById(R.id.control_thumb);
        mIvControlCover = (ImageView) findViewById(R.id.control_cover);
        mIvControlPlay = (ImageView) findViewById(R.id.control_start);
        mControlLoading = (ProgressBar) findViewById(R.id.control_loading);
        mControlBottomProgressBar = (ProgressBar) findViewById(R.id.control_bottom_progressbar);
        mIvControlCover.setOnClickListener(this);
        mTvControlTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void onErrorListener() {
        // An error is shown only when a target state is set; with mTargetState 0 the overlay is
        // left as it is.
        if (mTargetState != 0) {
            mCurrentState = -1;
            mTargetState = -1;
            errorStatus();
        }
    }

    @Override
    public void onPreparedListener() {
        // Playback starts only if a click asked for it (target 3); otherwise the player is left
        // unstarted until a later click.
        if (mTargetState == 3) {
            mMediaPlayer.start();
            mCurrentState = 3;
            playingStatus();
        }
    }

    public void reSetControllView() {
        normalStatus();
        // normalStatus does not call updateStartImage, so the play icon is set here directly.
        mIvControlPlay.setImageResource(R.drawable.jc_click_play_selector);
        reSetTextAndProgress();
    }

    @Override
    public void stopPlayback() {
        // The player is stopped first, then the overlay is reset and the timer stopped.
        super.stopPlayback();
        reSetControllView();
        cancelProgressTimer();
    }

    public OnPlayClickListener mOnPlayClickListener;

    public void setOnPlayClickListener(OnPlayClickListener onPlayClickListener) {
        mOnPlayClickListener = onPlayClickListener;
    }

    public interface OnPlayClickListener {
        public void onPlayClick(IjkVideoViewOldSimple mIjkVideoViewOldSimple);
    }

    public final void setTextAndProgress() {
        long position = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();
        // The progress is a percentage: position 45000 and duration 180000 give 4500000 / 180000 =
        // 25; a duration of 0 divides by 1 instead, which avoids a division by zero.
        long currentPosition = (long) (position * 100 / (duration == 0 ? 1 : duration));
        mControlBottomProgressBar.setProgress(((int) currentPosition));
        // Remaining time plus 700 ms: with the numbers above, 180000 - 45000 + 700 = 135700 ms is
        // formatted as mm:ss.
        mTvControlTime.setText(DateTimeUtil.formatTime(duration - position + 700, "mm:ss"));
    }
}
