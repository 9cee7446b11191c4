/*
 * Lets the user pick a sub-range of the video passed in the "info" extra and cut it out. onCreate
 * builds the screen through initView, which sizes the duration selector in whole seconds, links
 * the player to the selector, shows the full range, clears the thumbnail cache at most once a week
 * and starts loading thumbnails. The cut button stops playback and calls cutVideo, which rejects
 * spans over 20, estimates the output size and either starts a VideoCutTask or, while taskRunning
 * is set, marks the cut as pending behind a progress dialog. The static methods taking a receiver
 * let code outside the class reach private fields and methods, including the shared progress
 * timer.
 */
package com.prilalio.cartools.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.cut.FFmpegcore;
import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.VideoCutDurationSelect;
import com.prilalio.kkcar.R;

import app.ui.callbacks.ProgressTimerTask;
import app.ui.callbacks.ThumbnailTask;
import app.ui.callbacks.VideoCutSlideListener;
import app.ui.callbacks.VideoCutTask;
import app.util.DateTimeUtil;
import app.util.GlobalLog;
import app.util.PreferenceUtil2;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class VideoCutActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

	public static final String								TAG							= VideoCutActivity.class.getSimpleName();

	private VideoCutDurationSelect							durationSelect;
	private TextView										startTimeView;
	private TextView										endTimeView;
	private TextView										cutDurationView;
	private IjkVideoViewForVideoCut							videoView;									// 播放视频view

	private AsyncTask<Void, String, Void>					thumbTask;									// 异步加载截取缩略图

	private FFmpegcore										ffmpegCore;
	private boolean											cutPending;
	private long											cutSize;
	private boolean											taskRunning;

	private VideoCutDurationSelect.CutRangeListener			slideListener				= new VideoCutSlideListener(VideoCutActivity.this);

	/**
	 * Static, so one timer is shared by every instance of this activity; a cancelled Timer cannot
	 * accept new tasks, which is why scheduleProgressTimer builds a fresh one each time.
	 */
	private static Timer									UPDATE_PROGRESS_TIMER;
	private VideoFileInfo									videoInfo;

	/**
	 * 启动*进度查询*定时器
	 * 
	 * @param file
	 */
	private void scheduleProgressTimer(String file) {
		// Cancelling first leaves at most one timer running; the ProgressTimerTask then runs first
		// after 3000 ms and every 1000 ms after that.
		cancelProgressTimer();
		UPDATE_PROGRESS_TIMER = new Timer();
		UPDATE_PROGRESS_TIMER.schedule(new ProgressTimerTask(VideoCutActivity.this, file), 3000, 1000);
	}

	/**
	 * 释放线程
	 */
	private void releaseTasks() {
		videoView.stopPlayback();
		// thumbTask is assigned in getThumbPic during initView; cancel(true) also interrupts its
		// worker thread if it is mid-run.
		thumbTask.cancel(true);
	}

	/**
	 * 每周清除视频截取缩略图缓存
	 */
	private void clearThumbnailCache() {
		// 3600000 * 24 * 7 is 604,800,000 ms, one week, and still fits in an int. The stored
		// default of 0 makes the first check pass, so the cache is cleared on first use and the
		// time is recorded.
		if (System.currentTimeMillis() - PreferenceUtil2.getLong("peference_last_clear_video_cut_thumbnail_file", 0) > 3600000 * 24 * 7) {
			FileUtils.deleteDirectory(VideoFileInfo.getCutVideoThumbnailCachFile(mContext).getAbsolutePath());
			PreferenceUtil2.commitLong("peference_last_clear_video_cut_thumbnail_file", System.currentTimeMillis());
		}
	}

	/**
	 * 截取视频
	 */
	private void cutVideo() {
		int cutStartTime = durationSelect.getCutStartTime();
		int cutDuration = durationSelect.getCutDuration();
		// A span of exactly 20 is accepted; anything longer only shows the rule toast and starts
		// nothing.
		if (cutDuration > 20) {
			ToastUtil.showShortToast(mContext, getResources().getString(R.string.video_cut_rule_notify));
			return;
		}

		// Rough output size of 145 KB per unit of duration, computed in int and then widened: 20
		// gives 20 * 145 * 1024 = 2,969,600.
		cutSize = cutDuration * 145 * 1024;

		GlobalLog.logVerbose(VideoCutActivity.TAG, "cutStartTime:" + cutStartTime + ";cutDuration:" + cutDuration);

		List<Integer> params = new ArrayList<Integer>();
		params.add(cutStartTime);
		params.add(cutDuration);
		// While a cut task is marked running this request is not started; cutPending is set
		// instead and the dialog shows the cutting message at 0.
		if (!taskRunning) {
			new VideoCutTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			mProgressDialog.show();
			mProgressDialog.setMessage(String.format(getResources().getString(R.string.cutting), 0));
			cutPending = true;
		}
	}

	/**
	 * 取消*进度查询*定时器
	 */
	private void cancelProgressTimer() {
		if (UPDATE_PROGRESS_TIMER != null) {
			UPDATE_PROGRESS_TIMER.cancel();
		}
	}

	/**
	 * 开始加载视频截取缩略图
	 */
	public void getThumbPic() {
		thumbTask = new ThumbnailTask(this);
		thumbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 初始化view
	 */
	@SuppressWarnings("ResourceType")
	private void initView() {
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setOnMenuClickListener(this);
		actionBar.setTitle(getResources().getString(R.string.video_cut));
		videoInfo = getIntent().getParcelableExtra("info");
		durationSelect = (VideoCutDurationSelect) findViewById(R.id.videocut_duration_select);
		durationSelect.setSelectSlideListener(slideListener);
		// The cast applies to the millisecond difference before the integer division, so a 65,500
		// ms clip gives a selector duration of 65.
		durationSelect.setDuration((int) (videoInfo.getEndtime() - videoInfo.getStarttime()) / 1000);
		videoView = (IjkVideoViewForVideoCut) findViewById(R.id.ijkvideoview_for_videocut);
		videoView.setVideoInfo(videoInfo);
		// The selector must already be found here because it is registered as the player's preview
		// listener.
		videoView.setVideoPreViewListener(durationSelect);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		cutDurationView = (TextView) findViewById(R.id.tv_cut_duration);
		findViewById(R.id.btn_cut_video).setOnClickListener(this);
		// The three text views must be found before this call, which writes into them; it shows
		// the whole clip from 0 to its length in milliseconds.
		showCutRange(0, videoInfo.getEndtime() - videoInfo.getStarttime());
		ffmpegCore = new FFmpegcore();
		clearThumbnailCache();
		// Assigns thumbTask, which releaseTasks cancels when leaving the screen.
		getThumbPic();
	}

	private String formatTime(long timemillis) {
		return DateTimeUtil.formatMinutesSeconds(timemillis, "mm:ss");
	}

	@Override
	public void onBackPressed() {
		// Stops the player and thumbnail loading before the activity finishes; the toolbar back
		// button in onMenuClick does the same.
		releaseTasks();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cut_video:
			// Playback is stopped before the cut is requested, even when cutVideo then rejects the
			// span.
			videoView.stopPlay();// 暂停播放
			cutVideo();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_cut);
		initView();
	}

	@Override
	public void onMenuClick(int resId) {
		switch (resId) {
		case R.id.iv_customactionbar_back:
			releaseTasks();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新要截取视频的起始时间
	 * 
	 * @param starttime
	 * @param endtime
	 */
	public void showCutRange(long starttime, long endtime) {
		startTimeView.setText(formatTime(starttime));
		endTimeView.setText(formatTime(endtime));
		// Times are in milliseconds and the duration line shows whole seconds, so 3000 to 18500
		// shows 15.
		cutDurationView.setText(String.format(getResources().getString(R.string.videocut_activity_current_cut_duration), (endtime - starttime) / 1000));
	}

	public static IjkVideoViewForVideoCut getVideoView(final VideoCutActivity receiver) {
		return receiver.videoView;
	}

	public static boolean isCutPending(final VideoCutActivity receiver) {
		return receiver.cutPending;
	}

	public static void cutVideoFor(final VideoCutActivity receiver) {
		receiver.cutVideo();
	}

	public static VideoFileInfo getVideoInfo(final VideoCutActivity receiver) {
		return receiver.videoInfo;
	}

	public static FFmpegcore getFFmpegCore(final VideoCutActivity receiver) {
		return receiver.ffmpegCore;
	}

	public static void cancelProgressTimerFor(final VideoCutActivity receiver) {
		receiver.cancelProgressTimer();
	}

	public static long getCutSize(final VideoCutActivity receiver) {
		return receiver.cutSize;
	}

	public static VideoCutDurationSelect getDurationSelect(final VideoCutActivity receiver) {
		return receiver.durationSelect;
	}

	public static void showCutRangeFor(final VideoCutActivity receiver, long starttime, long endtime) {
		receiver.showCutRange(starttime, endtime);
	}

	public static void scheduleProgressTimerFor(final VideoCutActivity receiver, String file) {
		receiver.scheduleProgressTimer(file);
	}

	public static boolean setTaskRunning(final VideoCutActivity receiver, boolean taskRunning) {
		// Returns the value just stored.
		return receiver.taskRunning = taskRunning;
	}

}
