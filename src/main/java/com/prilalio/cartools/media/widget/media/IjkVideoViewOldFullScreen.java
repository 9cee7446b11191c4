/*
 * Android video view that adds touch controls on top of the IjkVideoViewOld player: a start/pause
 * button, seek bar, elapsed and total time, a loading spinner, a cover and thumbnail, and back and
 * full-screen buttons. Clicks, player callbacks and seek-bar drags all set the numeric
 * mCurrentState/mTargetState fields and then call one of the visibility presets (normalStatus,
 * loadingStatus, playingOrPausStatus, errorStatus), which decide which controls show. When liveUrl
 * is non-empty, pausing releases the player, and resuming, completion or an error reopen the
 * stream from that URL. Without liveUrl, the existing player is paused and resumed in place. Two
 * static timers, shared by every instance, hide the controls after a delay and refresh progress
 * every half second.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.kkcar.R;

import app.log.Logger;
import app.media.player.ConnectFailRunnable;
import app.media.player.HideControlTask;
import app.media.player.OldFullScreenTimerTask;
import app.util.GlobalLog;

import java.util.Timer;

/**
 * 带全屏按钮和返回按钮的视频播放控件
 */
public class IjkVideoViewOldFullScreen extends IjkVideoViewOld implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "IjkVideoViewOldFullScreen";
    /**
     * Static, so one progress timer serves all instances: starting it on one view cancels the one
     * another view started.
     */
    public static Timer UPDATE_PROGRESS_TIMER;
    /**
     * Also static and shared across instances, like the progress timer; a one-shot timer that
     * hides the controls.
     */
    public static Timer DISSMISS_CONTROL_VIEW_TIMER;

    /**
     * When true, the back button stays visible even when setFullScreen(false) would hide it.
     */
    public boolean mBackBtnShowAlways;
    /**
     * When true, playingOrPausStatus sets the bottom bar to GONE instead of VISIBLE.
     */
    public boolean isAlwaysHideBottom = false;

    public ImageView mControlCover;
    public LinearLayout mControlLayoutBottom;
    public LinearLayout mControlLayoutTop;
    public ProgressBar mControlLoading;
    public ImageView mControlStart;
    public ProgressBar mControlBottomProgressBar;
    public ImageView thumbImageView;
    public ImageView mControlBack;
    public ImageView mFullScreen;

    public TextView mCurrentTime;
    public TextView mDurationTime;
    public SeekBar mProgressBar;
    public boolean ismFullScreen;
    public FullScreenListener mFullScreenListener;
    public OnPlayClickListener mOnPlayClickListener;

    /**
     * Decides between two modes throughout the class: empty means the existing player is paused
     * and resumed in place; non-empty means pausing tears the player down and resuming reopens
     * this URL.
     */
    public String liveUrl;

    public BackClickListener mBackClickListener;

    public IjkVideoViewOldFullScreen(Context context) {
        super(context);
    }

    public IjkVideoViewOldFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoViewOldFullScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IjkVideoViewOldFullScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addControllLayout() {
        // Inflated with a null parent and then added as a child, so onFinishInflate can find the
        // control ids with findViewById on this view.
        mControllLayout = LayoutInflater.from(mAppContext).inflate(R.layout.ijk_layout_standard, null);//设置视图地址
        addView(mControllLayout);
    }

    @Override
    public void onFinishInflate() {
        // The lookups below need the control layout to be a child already; a missing id yields
        // null, and the setOnClickListener calls on it would then throw.
        super.onFinishInflate();

        mControlCover = (ImageView) findViewById(R.id.control_cover);
        thumbImageView = (ImageView) findViewById(R.id.control_thumb);
        mControlLayoutBottom = (LinearLayout) findViewById(R.id.control_layout_bottom);
        mControlLayoutTop = (LinearLayout) findViewById(R.id.control_layout_top);
        mControlLoading = (ProgressBar) findViewById(R.id.control_loading);
        mControlStart = (ImageView) findViewById(R.id.control_start);
        mControlBottomProgressBar = (ProgressBar) findViewById(R.id.control_bottom_progressbar);
        mControlBack = (ImageView) findViewById(R.id.control_back);
        mControlBack.setImageResource(R.drawable.jc_back);
        mCurrentTime = (TextView) findViewById(R.id.control_current);
        mDurationTime = (TextView) findViewById(R.id.control_total);
        findViewById(R.id.control_layout).setOnClickListener(this);
        mControlStart.setOnClickListener(this);
        mProgressBar = (SeekBar) findViewById(R.id.control_progress);
        mProgressBar.setOnSeekBarChangeListener(this);
        mFullScreen = (ImageView) findViewById(R.id.control_fullscreen);
        mFullScreen.setOnClickListener(this);
        mControlBack.setOnClickListener(this);
    }

    @Override
    public void onPreparedListener() {
        // Total time is filled in once the media is prepared. The player starts only if a start
        // was requested before preparation finished (target state 3).
        mDurationTime.setText(buildTimeMilli(mMediaPlayer.getDuration()));
        if (mTargetState == 3) {
            mMediaPlayer.start();
            mCurrentState = 3;
            playingOrPausStatus();

        }
    }

    public int status = 1;//正常模式 为0时 禁止播放


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_fullscreen:
                if (mFullScreenListener != null) {
                    if (ismFullScreen) {
                        mFullScreenListener.onShrik();
                    } else {
                        mFullScreenListener.onExpend();
                    }
                }
                break;

            case R.id.control_start:
                // In these states, a registered play listener is told about the tap and a 30 s
                // connect-timeout runnable is posted. This runs before the status check, so it
                // happens even when status is 0.
                if (mCurrentState == 4 ||
                        mCurrentState == 2 ||
                        mCurrentState == 1 ||
                        mCurrentState == 0
                        ) {
                    if (mOnPlayClickListener != null) {
                        mOnPlayClickListener.onPlayClick(IjkVideoViewOldFullScreen.this, true);
                        //播放请求30秒连接超时控制
                        postDelayed(new ConnectFailRunnable(IjkVideoViewOldFullScreen.this), 30000L);
                    }
                }
                // status 0 overrides every state branch below: the player is stopped and released,
                // and a toast is shown instead of playing.
                if (status == 0) {
                    stopPlayback();
                    release(true);
                    stopBackgroundPlay();
                    Toast toast = Toast.makeText(getContext(), "设备正处于离线状态中，无法远程实景", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (mCurrentState == 3) {
                    pausePlay();
                    if (mOnPlayClickListener != null) {
                        mOnPlayClickListener.onPlayClick(null, false);
                    }
                } else if (mCurrentState == 4 || mCurrentState == 2) {
                    if (mOnPlayClickListener == null) {
                        Play();
                    }
                } else if (mCurrentState == 1) {
                    showLoading();
                } else if (mCurrentState == 5) {
                    mCurrentState = 3;
                    mTargetState = 3;
                    playingOrPausStatus();
                    mMediaPlayer.start();
                } else if (mCurrentState == -1 || mCurrentState == 0) {
                    if (mOnPlayClickListener == null) {
                        mCurrentState = 1;
                        mTargetState = 3;
                        loadingStatus();
                        openVideo();
                    }
                }
                break;

            case R.id.control_layout:
                // A tap on the surface while the spinner shows cancels the pending start and tells
                // the listener with flag false.
                if (mControlLoading.getVisibility() == View.VISIBLE) {
                    pause();
                    if (mOnPlayClickListener != null) {
                        mOnPlayClickListener.onPlayClick(IjkVideoViewOldFullScreen.this, false);
                    }
                } else if (mCurrentState == 3 || mCurrentState == 4) {
                    // Once the dismiss timer has been created, it stays non-null after cancel.
                    // Later taps therefore only restart the 2.5 s hide countdown rather than
                    // re-running the whole playing preset.
                    if (DISSMISS_CONTROL_VIEW_TIMER != null) {
                        startDismissControlViewTimer();
                    } else {
                        playingOrPausStatus();
                    }
                }
                break;

            case R.id.control_back:
                if (ismFullScreen) {
                    if (mFullScreenListener != null) {
                        mFullScreenListener.onShrik();
                    }
                } else {
                    if (mBackClickListener != null) {
                        mBackClickListener.onBackClick();
                    }
                }
                break;
        }
    }

    /**
     * States are set before the stream is reopened, so for a live URL the controls first flash the
     * playing look and are then switched to the spinner by loadingStatus.
     */
    public void Play() {
        mCurrentState = 3;
        mTargetState = 3;
        playingOrPausStatus();
        if (TextUtils.isEmpty(liveUrl)) {
            mMediaPlayer.start();
        } else {
            // The path is set again because pausePlay cleared mUri when it released the live
            // player.
            setVideoPath(liveUrl);
            loadingStatus();
            openVideo();
        }

    }

    /**
     * Only shows the spinner and marks the target as started (3); onPreparedListener later starts
     * the player when preparation completes.
     */
    public void showLoading() {
        loadingStatus();
        mTargetState = 3;
    }

    /**
     * For a live URL, pausing is a full stop. Because stopPlayback is overridden, the controls end
     * in the normal (cover and thumbnail) look, not the paused look set just above. mUri is
     * cleared so a later Play reopens from liveUrl.
     */
    public void pausePlay() {
        mCurrentState = 4;
        mTargetState = 4;
        playingOrPausStatus();
        if (TextUtils.isEmpty(liveUrl)) {
            mMediaPlayer.pause();
        } else {
            stopPlayback();
            release(true);
            stopBackgroundPlay();
            mUri = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Seek-bar progress is a percentage of the duration; for example, progress 50 with a
            // duration of 120000 ms seeks to 60000 ms. Only user drags seek, so progress set by
            // code does not loop back into seekTo.
            int time = progress * getDuration() / 100;
            mMediaPlayer.seekTo(time);
            GlobalLog.logVerbose(TAG, "seekTo " + time + " [" + this.hashCode() + "] ");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * secProgress is the buffering percent from mBufferingUpdateListener; 0 leaves the secondary
     * bar unchanged.
     */
    public final void setTextAndProgress(int secProgress) {
        if (secProgress != 0) {
            mProgressBar.setSecondaryProgress(secProgress);
        }
        long position = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();
        // Percent played, with a zero duration replaced by 1 to avoid dividing by zero; for
        // example, 30000 ms of 120000 ms gives 25.
        int progress = (int) (100 * position / (duration == 0 ? 1 : duration));
        GlobalLog.logVerbose("setTextAndProgress", "currentpostion:" + position + " duration:" + duration + " progress:" + progress);
        // A progress of 0 never updates the bars or the time text.
        if (progress != 0) {
            // Updates when progress moved forward or fell back by more than 2 points. With the bar
            // at 40, a new value of 39 or 38 is ignored, while 37 or 41 is applied, so small
            // backward jitter does not move the bar.
            if (mProgressBar.getProgress() - progress > 2 || mProgressBar.getProgress() - progress < 0) {
                mProgressBar.setProgress(progress);
                mCurrentTime.setText(buildTimeMilli(position));
                mControlBottomProgressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void mBufferingUpdateListener(int percent) {
        setTextAndProgress(percent);
    }

    /**
     * Spinner-only look; unlike loadingStatus, it leaves the top bar as it is.
     */
    public void onlyShowloading() {
        mControlCover.setVisibility(View.VISIBLE);
        thumbImageView.setVisibility(View.INVISIBLE);
        mControlLayoutBottom.setVisibility(View.INVISIBLE);
        mControlLoading.setVisibility(View.VISIBLE);
        mControlStart.setVisibility(View.INVISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Idle look: cover and thumbnail are visible, with the start button showing.
     */
    private void normalStatus() {
        mControlCover.setVisibility(View.VISIBLE);
        thumbImageView.setVisibility(View.VISIBLE);
        mControlLayoutBottom.setVisibility(View.INVISIBLE);
        mControlLayoutTop.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlStart.setVisibility(View.VISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
    }

    private void loadingStatus() {
        mControlCover.setVisibility(View.VISIBLE);
        thumbImageView.setVisibility(View.INVISIBLE);
        mControlLayoutBottom.setVisibility(View.INVISIBLE);
        mControlLayoutTop.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.VISIBLE);
        mControlStart.setVisibility(View.INVISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Besides setting visibility, this (re)starts the 2.5 s hide timer and the 500 ms progress
     * timer, so any path that calls it keeps progress updating.
     */
    public void playingOrPausStatus() {
        mControlCover.setVisibility(View.INVISIBLE);
        thumbImageView.setVisibility(View.INVISIBLE);
        if (!isAlwaysHideBottom) {
            mControlLayoutBottom.setVisibility(View.VISIBLE);
        } else {
            mControlLayoutBottom.setVisibility(View.GONE);
        }
        mControlLayoutTop.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlStart.setVisibility(View.VISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
        startDismissControlViewTimer();
        updateStartImage();
        startProgressTimer();
    }

    /**
     * Controls-hidden look during playback: only the top bar stays visible.
     */
    public final void playingOrPauseIsHideStatus() {
        mControlCover.setVisibility(View.INVISIBLE);
        thumbImageView.setVisibility(View.INVISIBLE);
        mControlLayoutBottom.setVisibility(View.INVISIBLE);
        mControlLayoutTop.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlStart.setVisibility(View.INVISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
    }

    public void errorStatus() {
        mControlCover.setVisibility(View.VISIBLE);
        thumbImageView.setVisibility(View.INVISIBLE);
        mControlLayoutBottom.setVisibility(View.INVISIBLE);
        mControlLayoutTop.setVisibility(View.VISIBLE);
        mControlLoading.setVisibility(View.INVISIBLE);
        mControlStart.setVisibility(View.VISIBLE);
        mControlBottomProgressBar.setVisibility(View.INVISIBLE);
        updateStartImage();
    }

    /**
     * Cancels both timers before switching to the idle look, so no pending task re-shows controls
     * or moves the bars after the reset.
     */
    public void reSetControllView() {
        cancelDismissControlViewTimer();
        cancelProgressTimer();
        normalStatus();
        updateStartImage();
        reSetTextAndProgress();
    }

    private void reSetTextAndProgress() {
        mProgressBar.setSecondaryProgress(0);
        mProgressBar.setProgress(0);
        mCurrentTime.setText("00:00");
        mControlBottomProgressBar.setProgress(0);
    }

    private void updateStartImage() {
        // Only states 3 and -1 get their own images; every other state, including 4 and 5, shows
        // the play image.
        if (mCurrentState == 3) {
            mControlStart.setImageResource(R.drawable.jc_click_pause_selector);
        } else if (mCurrentState == -1) {
            mControlStart.setImageResource(R.drawable.jc_click_error_selector);
        } else if (mCurrentState == 4) {
            mControlStart.setImageResource(R.drawable.jc_click_play_selector);
        } else if (mCurrentState == 5) {
            mControlStart.setImageResource(R.drawable.jc_click_play_selector);
        } else {
            mControlStart.setImageResource(R.drawable.jc_click_play_selector);
        }
    }

    @Override
    public void onCompletionListener() {
        Logger.logError("video complet");
        // This branch tests for null, while Play and pausePlay test for emptiness, so an empty
        // liveUrl takes the live branch here.
        if (liveUrl == null) {//回放
            reSetControllView();
        } else {//实景
            // Live stream reconnect: release via pausePlay, restore the path that pausePlay's
            // release cleared, then reopen with the spinner and a start target.
            pausePlay();
            setLiveUrl(liveUrl);

            mCurrentState = 1;
            mTargetState = 3;
            loadingStatus();
            openVideo();

        }
    }

    @Override
    public void onErrorListener() {
        Logger.logError("video error");
        if (liveUrl == null) {//回放
            // For playback an error only switches the controls to the error look (state -1, so the
            // start button shows the error image and a tap reopens the video). Nothing is reopened here.
            mCurrentState = -1;
            errorStatus();
        } else {//实景
            // Same reconnect sequence as on completion: an error on a live stream restarts it
            // instead of showing the error look.
            pausePlay();
            setLiveUrl(liveUrl);

            mCurrentState = 1;
            mTargetState = 3;
            loadingStatus();
            openVideo();
        }

    }

    @Override
    public void pause() {
        super.pause();
        // Shows the controls in the paused look and restarts both timers after the base pause.
        playingOrPausStatus();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Every stop, including the ones inside pausePlay and setLiveUrl, also resets the controls
        // and cancels both timers.
        reSetControllView();
    }

    private void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISSMISS_CONTROL_VIEW_TIMER = new Timer();
        // One-shot task run on the Timer's own thread 2500 ms after the last start.
        DISSMISS_CONTROL_VIEW_TIMER.schedule(new HideControlTask(IjkVideoViewOldFullScreen.this), 2500);
    }

    private void cancelDismissControlViewTimer() {
        if (DISSMISS_CONTROL_VIEW_TIMER != null) {
            DISSMISS_CONTROL_VIEW_TIMER.cancel();
        }
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        // First run is immediate, then every 500 ms, on the Timer's own thread.
        UPDATE_PROGRESS_TIMER.schedule(new OldFullScreenTimerTask(IjkVideoViewOldFullScreen.this), 0, 500);
    }

    private void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
    }

    public void setFullScreenListener(FullScreenListener mFullScreenListener) {
        this.mFullScreenListener = mFullScreenListener;
    }

    public void setBackClickListener(BackClickListener mBackClickListener) {
        this.mBackClickListener = mBackClickListener;
    }

    public void setThumbImageViewScaleType(ImageView.ScaleType type) {
        thumbImageView.setScaleType(type);
    }

    public void showBackBtnAlwaysShow(boolean backBtnShowAlways) {
        mBackBtnShowAlways = backBtnShowAlways;
        if (mBackBtnShowAlways) {
            mControlBack.setVisibility(VISIBLE);
        } else {
            mControlBack.setVisibility(GONE);
        }
    }

    public void hidePlayBtn() {
        mControlStart.setVisibility(INVISIBLE);
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * A non-empty URL only sets the path and does not open it. An empty or null URL stops and
     * releases the player and sets state 0, so the next start tap opens from scratch.
     */
    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
        if (!TextUtils.isEmpty(liveUrl)) {
            setVideoPath(liveUrl);
        } else {

            stopPlayback();
            release(true);
            stopBackgroundPlay();
            mCurrentState = 0;
        }
    }

    /**
     * Returns whole seconds, and 0 outside states 3 and 4. For example, 65400 ms gives 65. If the
     * player throws IllegalStateException, 0 is returned.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (mCurrentState == 3 || mCurrentState == 4) {
            try {
                position = (int) mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }

        }
        return position / 1000;
    }

    public boolean isFullScreen() {
        return ismFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        ismFullScreen = fullScreen;
        // Full screen shows the back button and top bar; normal size hides both.
        if (ismFullScreen) {
            mFullScreen.setImageResource(R.drawable.jc_shrink);
            mControlBack.setVisibility(View.VISIBLE);
            mControlLayoutTop.setVisibility(View.VISIBLE);
        } else {
            mFullScreen.setImageResource(R.drawable.jc_enlarge);
            mControlBack.setVisibility(View.GONE);
            mControlLayoutTop.setVisibility(View.GONE);
        }
        // Applied last so it wins over the GONE set for normal size.
        if (mBackBtnShowAlways) {
            mControlBack.setVisibility(View.VISIBLE);
        }
    }


    public void setOnPlayClickListener(OnPlayClickListener l) {
        mOnPlayClickListener = l;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Hides both bottom bars at once. Passing false only clears the flag, so the bottom bar
     * reappears on the next playingOrPausStatus, not immediately.
     */
    public void setmControlLayoutBottomHide(boolean isHide) {
        this.isAlwaysHideBottom = isHide;
        mControlLayoutBottom.setVisibility(View.GONE);
        mControlBottomProgressBar.setVisibility(View.GONE);

    }

    public interface FullScreenListener {
        void onShrik();

        void onExpend();
    }

    public interface OnPlayClickListener {
        /**
         * flag is true when a start is requested and false when a pause or cancel happens; on
         * pause from the start button the view argument is null.
         */
        void onPlayClick(IjkVideoViewOldFullScreen v, boolean flag);
    }

    public interface BackClickListener {
        void onBackClick();
    }

    /**
     * Clearing mUri drops the current source; the existing player is not stopped.
     */
    public void resetMuri() {
        mUri = null;
    }

}
