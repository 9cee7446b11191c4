/*
 * Plays one recorded video and offers two actions: capture a still frame at the current playback
 * position, or open VideoCutActivity to cut a clip. The video info is loaded asynchronously by
 * LoadVideoInfoTask from the "file" extra and applied through applyVideoInfoTo, which sets the
 * player source and cover image. Frame capture runs CutPhotoTask, and a captured PhotoInfo is
 * saved by SavePhotoTask through saveThumbnailFor. Rotating to landscape hides the action bar and
 * cut panel and lets the video fill the screen; back in full screen rotates to portrait instead of
 * leaving.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.cut.FFmpegcore;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.ui.callbacks.CutPhotoTask;
import app.ui.callbacks.LoadVideoInfoTask;
import app.ui.callbacks.SavePhotoTask;
import app.net.ApiUrls;
import app.util.BitmapUtils;
import app.util.GlobalLog;
import app.util.SystemUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoCutMenuActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener, IjkVideoViewOldFullScreen.FullScreenListener {

	private int									screenWidth;
	private int									layoutHeight;										// 原本布局的高度
	private int									videoHeight;										// 视频播放的高度

	private RelativeLayout						videoLayout;
	private RelativeLayout						cutModelLayout;

	private VideoFileInfo						videoInfo;
	private DisplayImageOptions					imageOptions;										// 视频缩略图加载参数

	private IjkVideoViewOldFullScreen			mVideoView;										// 播放视频控件
	private FFmpegcore							ffmpegCore;

	/**
	 * 初始化尺寸
	 */
	private void initSizes() {
		screenWidth = SystemUtil.getScreenWidth(mContext);
		layoutHeight = getResources().getDimensionPixelOffset(R.dimen.videocut_video_layout_height);
		videoHeight = getResources().getDimensionPixelOffset(R.dimen.fragment_event_video_height);
	}

	private void loadVideoInfo() {
		new LoadVideoInfoTask(this).execute(getIntent().getStringExtra("file"));
	}

	/**
	 * 暂停播放视频
	 */
	private void pauseVideo() {
		// Pauses only a video that is playing, leaving a stopped or unprepared player as it is.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	/**
	 * 初始化view
	 */
	private void initView(Bundle savedInstanceState) {
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setOnMenuClickListener(this);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.eventdetail));
		mVideoView = (IjkVideoViewOldFullScreen) findViewById(R.id.custom_videoplayer_standard);
		mVideoView.setFullScreenListener(this);
		imageOptions = BitmapUtils.createVideoOptions();
		ffmpegCore = new FFmpegcore();

		findViewById(R.id.iv_cut_pic).setOnClickListener(this);
		findViewById(R.id.iv_cut_video).setOnClickListener(this);
		videoLayout = (RelativeLayout) findViewById(R.id.rl_videoview_layout);
		cutModelLayout = (RelativeLayout) findViewById(R.id.rl_cut_model);
		// Called after the layouts are found; these sizes are used only when the orientation
		// changes.
		initSizes();
	}

	/**
	 * 截取视频缩略图
	 * 
	 * @param currentPosition
	 *            当前时长
	 */
	public void getThumbPic(int currentPosition) {
		// The playback position goes both to the task's constructor and to execute as its
		// argument.
		new CutPhotoTask(this, currentPosition).execute(currentPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cut_pic:
			GlobalLog.logVerbose("currentPosition", mVideoView.getCurrentPositionWhenPlaying() + "");
			pauseVideo();
			// The position is read again after pausing, so the captured frame matches where
			// playback stopped.
			this.getThumbPic(mVideoView.getCurrentPositionWhenPlaying());// 开始截取视频缩略图

			break;
		case R.id.iv_cut_video:
			// Playback is stopped before opening the cut screen. videoInfo is set only once
			// applyVideoInfo has run, and the cut screen reads its video from this extra.
			stopPlay();
			Intent intent = new Intent(mContext, VideoCutActivity.class);
			intent.putExtra("info", videoInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration configuration = getResources().getConfiguration();
		// Orientation comes from the current resources. Portrait shows the action bar and cut
		// panel and restores the fixed heights from initSizes; landscape hides both and lets the
		// layout and player match their parent. The casts require videoLayout to sit in a
		// LinearLayout and the player in a RelativeLayout.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			SystemUtil.exitFullScreen(this);
			actionBar.setVisibility(View.VISIBLE);
			cutModelLayout.setVisibility(View.VISIBLE);
			((LayoutParams) videoLayout.getLayoutParams()).height = layoutHeight;
			((RelativeLayout.LayoutParams) mVideoView.getLayoutParams()).height = videoHeight;
			mVideoView.setFullScreen(false);
		} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			SystemUtil.setFullScreen(this);
			actionBar.setVisibility(View.GONE);
			cutModelLayout.setVisibility(View.GONE);
			((LayoutParams) videoLayout.getLayoutParams()).height = LayoutParams.MATCH_PARENT;
			((RelativeLayout.LayoutParams) mVideoView.getLayoutParams()).height = RelativeLayout.LayoutParams.MATCH_PARENT;
			mVideoView.setFullScreen(true);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_cut_menu);
		initView(savedInstanceState);
		loadVideoInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Playback is stopped after the base teardown; mVideoView is set in initView, so it is
		// present here.
		stopPlay();
	}

	@Override
	public void onExpend() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In full screen, back only rotates to portrait through onShrik and consumes the key;
		// otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mVideoView != null && mVideoView.isFullScreen()) {
			onShrik();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMenuClick(int resId) {
		switch (resId) {
		case R.id.iv_customactionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onShrik() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 停止播放
	 */
	private void stopPlay() {
		mVideoView.stopPlayback();
	}

	public static VideoFileInfo getVideoInfo(final VideoCutMenuActivity receiver) {
		return receiver.videoInfo;
	}

	/**
	 * 保存缩略图
	 */
	private void saveThumbnail(PhotoInfo photo) {
		// execute uses AsyncTask's default serial executor, so saving waits behind other tasks
		// started the same way, such as CutPhotoTask.
		new SavePhotoTask(this).execute(photo);
	}

	/**
	 * 应用视频信息到此activity
	 */
	private void applyVideoInfo(VideoFileInfo videoInfo) {
		this.videoInfo = videoInfo;
		// A finished download plays the local file; otherwise the video streams from the server
		// base URL plus its original path.
		if (videoInfo.getStatus() == VideoFileInfo.DOWLOAD_STATUS_FINISHED) {
			mVideoView.setVideoPath(videoInfo.getLocalpath());
		} else {
			// 设置视频文件
			mVideoView.setVideoPath(ApiUrls.serverBaseUrl + videoInfo.getOrgpath());
		}
		// The cover image is loaded from the local thumbnail path as a file URI, whatever the
		// download status.
		ImageLoader.getInstance().displayImage("file://" + this.videoInfo.getLocalthumbnail(), mVideoView.thumbImageView, imageOptions);
	}

	public static FFmpegcore getFFmpegCore(final VideoCutMenuActivity receiver) {
		return receiver.ffmpegCore;
	}

	public static void applyVideoInfoTo(final VideoCutMenuActivity receiver, VideoFileInfo videoInfo) {
		receiver.applyVideoInfo(videoInfo);
	}

	public static void saveThumbnailFor(final VideoCutMenuActivity receiver, PhotoInfo photo) {
		receiver.saveThumbnail(photo);
	}

}
