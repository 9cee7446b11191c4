/*
 * Video cut screen that shows a horizontally scrolling strip of thumbnail placeholders for the
 * clip named by the "file" extra. onCreate builds the views, then starts VideoFileLoadTask; the
 * loaded info comes back through applyVideoInfoTo, which points the player at a local file or a
 * server URL, shows the cover image and rebuilds the strip. Cut start and end times live in
 * starttime and endtime, read and written only through the static receiver methods, and the finish
 * menu item runs VideoCutTask2 once video info is present. Rotating the device switches the player
 * between normal and full-screen layouts, and the activity stays registered with EventBus from
 * onCreate to onDestroy.
 */
package com.prilalio.cartools.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.cut.FFmpegcore;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.MGHorizontalScrollView;
import com.prilalio.kkcar.R;

import app.ui.callbacks.ScrollTouchListener;
import app.ui.callbacks.VideoCutTask2;
import app.ui.callbacks.VideoFileLoadTask;
import app.event.BusEvent;
import app.net.ApiUrls;
import app.util.BitmapUtils;
import app.util.SystemUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoCutActivitybk extends BaseActivity implements CustomActionBar.OnMenuClickListener, IjkVideoViewOldFullScreen.FullScreenListener {

	public static final String										TAG						= VideoCutActivitybk.class.getSimpleName();

	private int														screenWidth;
	private int														selectorWidth;								// 选择器的宽度
	private int														picHeight;									// 单个缩略图的高度
	private int														picWidth;									// 单个缩略图的宽度
	private int														sidePadding;								// 缩略图左右两侧的填充
	private int														videoHeight;

	private MGHorizontalScrollView									scrollView;
	private LinearLayout											thumbContainer;								// 缩略图容器
	private TextView												startTimeView;								// 截取的开始时间
	private TextView												endTimeView;								// 截取的截止时间

	private int														picCount;
	private int														totalWidth;								// 缩略图总宽度

	private VideoFileInfo											videoInfo;
	private DisplayImageOptions										imageOptions;								// 视频缩略图加载参数

	private IjkVideoViewOldFullScreen								mVideoView;								// 播放视频控件

	private FFmpegcore												ffmpegCore;

	// 截取起始时间和结束时间
	private int														starttime;
	private int														endtime;

	private MGHorizontalScrollView.OnTouchEventListener				scrollListener			= new ScrollTouchListener(this);

	private void startCut() {
		// Runs on the thread pool executor, so it does not wait behind other AsyncTasks started on
		// the default serial executor.
		new VideoCutTask2(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 释放播放视频
	 */
	private void releaseVideo() {
		// Stops playback, releases the player and ends background play; onResume only calls super,
		// so nothing in this class sets the video path again after a pause.
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView.release(true);
			mVideoView.stopBackgroundPlay();
		}
	}

	private int computePicCount() {
		// One thumbnail per 5000 ms of clip after subtracting 100 ms: a 60,000 ms clip gives
		// 59,900 / 5000 = 11, and any clip under 5,100 ms gives 0.
		return (int) ((videoInfo.getEndtime() - videoInfo.getStarttime() - 100) / 5000);
	}

	/**
	 * 初始化尺寸
	 */
	private void initSizes() {
		screenWidth = SystemUtil.getScreenWidth(mContext);
		selectorWidth = getResources().getDimensionPixelOffset(R.dimen.videocut_selector_width);
		picHeight = getResources().getDimensionPixelOffset(R.dimen.videocut_pic_height);
		// Four thumbnails span the selector, and sidePadding centres it on screen: a 1080 px
		// screen with a 600 px selector gives 150 px thumbnails and 240 px of padding on each
		// side.
		picWidth = selectorWidth / 4;
		sidePadding = (screenWidth - selectorWidth) / 2;
		videoHeight = getResources().getDimensionPixelOffset(R.dimen.fragment_event_video_height);
	}

	/**
	 * 创建缩略图
	 */
	@SuppressWarnings("deprecation")
	private void buildThumbnails() {
		picCount = computePicCount();
		totalWidth = picCount * picWidth;
		// With sidePadding at half of screenWidth minus selectorWidth, this limit equals
		// totalWidth minus selectorWidth when that difference is even; with the numbers above and
		// 11 thumbnails, 1650 + 480 - 1080 = 1050.
		scrollView.setMaxscrollx(totalWidth + sidePadding * 2 - screenWidth);// 设置滑动的最大距离
		// 左侧填充
		View view = new View(mContext);
		LayoutParams params = new LayoutParams(sidePadding, picHeight);
		// Clearing first keeps the strip from growing if video info is applied more than once.
		thumbContainer.removeAllViews();
		view.setLayoutParams(params);
		thumbContainer.addView(view);
		// 缩略图
		for (int i = 0; i < picCount; i++) {
			// Each slot is an empty gray ImageView sized like one thumbnail; no image is loaded
			// into it here.
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new LayoutParams(picWidth, picHeight));
			imageView.setBackgroundColor(getResources().getColor(R.color.gray));
			thumbContainer.addView(imageView);
		}
		// 右侧填充
		View view1 = new View(mContext);
		LayoutParams params1 = new LayoutParams(sidePadding, picHeight);
		view1.setLayoutParams(params1);
		thumbContainer.addView(view1);

	}

	private void loadVideoInfo() {
		// The path comes from the "file" extra; videoInfo is set only when applyVideoInfo runs,
		// and until then the finish menu item starts no cut.
		new VideoFileLoadTask(this).execute(getIntent().getStringExtra("file"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	/**
	 * 切换竖屏*左右模式
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration configuration = getResources().getConfiguration();
		// Orientation is read from the current resources rather than newConfig. Portrait shows the
		// action bar and gives the player back its fixed height; landscape hides the bar and uses
		// screenWidth, captured in initSizes, as the player height. The casts require the player's
		// parent to be a LinearLayout.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			SystemUtil.exitFullScreen(this);
			actionBar.setVisibility(View.VISIBLE);
			((LayoutParams) mVideoView.getLayoutParams()).height = videoHeight;
			mVideoView.setFullScreen(false);
		} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			SystemUtil.setFullScreen(this);
			actionBar.setVisibility(View.GONE);
			((LayoutParams) mVideoView.getLayoutParams()).height = screenWidth;
			mVideoView.setFullScreen(true);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_cut_bk);
		// initView must run before loadVideoInfo, because applying the loaded info uses the
		// player, scroll view and thumbnail container.
		initView(savedInstanceState);
		loadVideoInfo();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate; onEvent ignores every event it receives.
		EventBus.getDefault().unregister(this);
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
		case R.id.finish:
			if (videoInfo != null) {
				startCut();
			}
			break;
		case R.id.iv_customactionbar_back:

			finish();

			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseVideo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onShrik() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 初始化view
	 */
	@SuppressWarnings("ResourceType")
	private void initView(Bundle savedInstanceState) {
		// Sizes are computed first so they are ready for buildThumbnails and
		// onConfigurationChanged.
		initSizes();
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setOnMenuClickListener(this);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.video_cut));
		actionBar.addTextMenu(R.id.finish, getResources().getString(R.string.finish));// 完成
		mVideoView = (IjkVideoViewOldFullScreen) findViewById(R.id.custom_videoplayer_standard);
		mVideoView.setFullScreenListener(this);
		imageOptions = BitmapUtils.createVideoOptions();
		ffmpegCore = new FFmpegcore();
		thumbContainer = (LinearLayout) findViewById(R.id.ll_cut_selector_contain);
		scrollView = (MGHorizontalScrollView) findViewById(R.id.hs_cut_selector);
		scrollView.setOnMGHorizontalScrollViewTouchEventListener(scrollListener);
		startTimeView = (TextView) findViewById(R.id.tv_cut_starttime);
		endTimeView = (TextView) findViewById(R.id.tv_cut_endtime);
		// The progress dialog inherited from BaseActivity cannot be dismissed by tapping outside
		// it or by pressing back.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
	}

	@Subscribe
	public void onEvent(BusEvent busevent) {
	}

	/**
	 * 应用视频信息到此activity
	 */
	private void applyVideoInfo(VideoFileInfo videoInfo) {
		this.videoInfo = videoInfo;
		// A finished download plays from the local path; any other status streams from the server
		// base URL plus the original path.
		if (videoInfo.getStatus() == VideoFileInfo.DOWLOAD_STATUS_FINISHED) {
			mVideoView.setVideoPath(videoInfo.getLocalpath());
		} else {
			// 设置视频文件
			mVideoView.setVideoPath(ApiUrls.serverBaseUrl + videoInfo.getOrgpath());
		}
		// The cover image is loaded from the local thumbnail path as a file URI, whatever the
		// download status.
		ImageLoader.getInstance().displayImage("file://" + this.videoInfo.getLocalthumbnail(), mVideoView.thumbImageView, imageOptions);
		// Rebuilt on every apply, since the thumbnail count depends on this video's start and end
		// times.
		buildThumbnails();// 创建缩略图
	}

	public static TextView getStartTimeView(final VideoCutActivitybk receiver) {
		return receiver.startTimeView;
	}

	public static TextView getEndTimeView(final VideoCutActivitybk receiver) {
		return receiver.endTimeView;
	}

	public static MGHorizontalScrollView getScrollView(final VideoCutActivitybk receiver) {
		return receiver.scrollView;
	}

	public static int getPicWidth(final VideoCutActivitybk receiver) {
		return receiver.picWidth;
	}

	public static int getStartTime(final VideoCutActivitybk receiver) {
		return receiver.starttime;
	}

	public static int getEndTime(final VideoCutActivitybk receiver) {
		return receiver.endtime;
	}

	public static FFmpegcore getBkFFmpegCore(final VideoCutActivitybk receiver) {
		return receiver.ffmpegCore;
	}

	public static int setStartTime(final VideoCutActivitybk receiver, int param) {
		// Returns the value just stored; setEndTime works the same way.
		return receiver.starttime = param;
	}

	public static int setEndTime(final VideoCutActivitybk receiver, int param) {
		return receiver.endtime = param;
	}

	public static VideoFileInfo getBkVideoInfo(final VideoCutActivitybk receiver) {
		return receiver.videoInfo;
	}

	public static void applyVideoInfoTo(final VideoCutActivitybk receiver, VideoFileInfo videoInfo) {
		receiver.applyVideoInfo(videoInfo);
	}

}
