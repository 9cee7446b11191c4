/*
 * Plays one recorded video passed in the intent extra "info" and lets the user download it. The
 * video plays from its local path if it has one; otherwise it streams from the server URL only
 * while the car's Wi-Fi is connected, and a Wi-Fi success event on the EventBus later hides the
 * not-connected layout and reloads. Download callbacks from the DownloadManager are matched by
 * file name and update the shared videoInfo, the progress ring and the status icon. The back key
 * and fullscreen callbacks request an orientation, and the resulting configuration change sets the
 * window flags and the player's fullscreen state. The exitRequested flag, set on every explicit
 * exit, decides in onStop whether the player is released or left playing in the background.
 */
package com.prilalio.cartools.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.LoadingCover;
import com.prilalio.cartools.widget.RoundProgressBar;
import com.prilalio.kkcar.R;

import app.adapter.DownloadListener2;
import app.download.task.DownloadManager;
import app.event.BusEvent;
import app.net.ApiUrls;
import app.ui.callbacks.VideoPlayerHideTask;
import app.ui.callbacks.VideoPlayerSaveTask;
import app.util.WifiUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放
 *
 */
public class VideoPlayerActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener, LoadingCover.LoadingCoverRefreshListener, ViewPager.OnPageChangeListener, DownloadListener2, AMap.OnMapLoadedListener, IjkVideoViewOldFullScreen.FullScreenListener, IjkVideoViewOldFullScreen.BackClickListener {

    /**
     * Set to true by the back menu item, the player's back button and onBackPressed, so onStop can
     * tell a real exit from the activity only being hidden.
     */
    public boolean exitRequested;

    public int lastOrientation = -1;

    public int pendingOrientation = Configuration.ORIENTATION_UNDEFINED;


    public LinearLayout deletedLayout;
    public RelativeLayout unconnectLayout;
    public FrameLayout fileDeletedLayout;
    public RelativeLayout downloadNotifyLayout;
    public RelativeLayout videoLayout;

    public RoundProgressBar mProgressBar;
    public VideoInfo videoInfo;
    public ImageView downloadStatusIcon;
    public DisplayImageOptions displayOptions;


    public IjkVideoViewOldFullScreen mVideoView;

    public final void releasePlayers() {
        JCVideoPlayer.releaseAllVideos();

    }

    /**
     * Static accessor that gives code holding only the activity instance access to the download
     * notice layout.
     */
    public static RelativeLayout getDownloadNotifyLayout(VideoPlayerActivity activity) {
        return activity.downloadNotifyLayout;
    }

    /**
     * Percent is current size divided by file size, times 100, cut to an int. For example, 512 of
     * 2048 gives 0.25 and then 25. The ring is only made visible once the percent reaches 1. A
     * zero or unknown file size resets the ring to 0 but leaves its visibility as it is.
     */
    public final void updateProgress() {
        if (videoInfo.getFileSize() > 0) {
            double resule = (double) videoInfo.getCurrentsize() * 1 / (double) videoInfo.getFileSize();
            int count = (int) (resule * 100);
            if (count > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(count);
            }
        } else mProgressBar.setProgress(0);
    }

    /**
     * Loads the ijk native libraries once and starts native profiling before the video view is
     * used. The matching native_profileEnd runs in onStop.
     */
    public final void initVideoView() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mVideoView = (IjkVideoViewOldFullScreen) findViewById(R.id.video_view);
        mVideoView.setFullScreenListener(this);
        mVideoView.showBackBtnAlwaysShow(true);
        mVideoView.setBackClickListener(this);

    }

    /**
     * The video view must be set up first, because its thumbImageView is filled below. The
     * download listener and the EventBus subscription added here are removed in onDestroy. The
     * "info" extra must be present, since videoInfo is dereferenced below without a check.
     */
    public final void initViews(Bundle savedInstanceState) {
        initVideoView();
        displayOptions = buildDisplayOptions();
        findViewById(R.id.fl_download).setOnClickListener(this);
        mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        downloadStatusIcon = (ImageView) findViewById(R.id.iv_download_status);
        downloadNotifyLayout = (RelativeLayout) findViewById(R.id.rl_download_notify);
        unconnectLayout = (RelativeLayout) findViewById(R.id.rl_unconnect_to_car);
        fileDeletedLayout = (FrameLayout) findViewById(R.id.fl_file_deleted);
        deletedLayout = (LinearLayout) findViewById(R.id.ll_deleted);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        DownloadManager.getInstance(mContext).addListener(this);
        EventBus.getDefault().register(this);

        videoInfo = getIntent().getParcelableExtra("info");
        mVideoView.setThumbImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        // A thumbnail that contains "http" is used as it is. Anything else is treated as relative
        // and prefixed with the server base URL. startDownload applies the same rule.
        if (videoInfo.getThumbnail().contains("http")) {
            ImageLoader.getInstance().displayImage(videoInfo.getThumbnail(), mVideoView.thumbImageView, displayOptions);
        } else {
            ImageLoader.getInstance().displayImage(ApiUrls.serverBaseUrl + videoInfo.getThumbnail(), mVideoView.thumbImageView, displayOptions);

        }
        // The status number is used as the drawable level, so the icon's level-based drawable
        // shows a different image for each download state.
        downloadStatusIcon.getDrawable().setLevel(videoInfo.getStatus());
        updateProgress();

        // A local file always wins. Without one, streaming needs the car's Wi-Fi; if it is not
        // connected, the not-connected layout is shown and the play button hidden until onEvent
        // sees a connection.
        if (TextUtils.isEmpty(videoInfo.getLocalpath())) {
            if (WifiUtil.isCarWifiConnected(mContext))
                mVideoView.setVideoPath(ApiUrls.serverBaseUrl + videoInfo.getSrcPath());
            else {
                unconnectLayout.setVisibility(View.VISIBLE);
                mVideoView.hidePlayBtn();
            }

        } else {
            mVideoView.setVideoPath(videoInfo.getLocalpath());
        }

    }

    /**
     * A transparent colour stands in for the failed, loading and empty-URI images, so no stock
     * placeholder covers the player. Images are cached in memory and on disk.
     */
    public final DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.color.transparent);
        builder.showImageOnLoading(R.color.transparent);
        builder.showImageForEmptyUri(R.color.transparent);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_download:
                if (videoInfo != null) {
                    // Status 0 starts a new download. Any other status asks the manager to toggle
                    // the existing download by file name. Taps are ignored while videoInfo is
                    // null.
                    if (videoInfo.getStatus() == 0) {
                        startDownload(videoInfo);
                    } else {
                        DownloadManager.getInstance(mContext).toggleDownload(videoInfo.getFilename());

                    }
                }
                break;
        }
    }

    @Override
    public void onMenuClick(int actionMenuBtnIndex) {
        switch (actionMenuBtnIndex) {
            case R.id.iv_customactionbar_back:
                exitRequested = true;
                finish();
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Always reloads from the server URL, even if a local path exists, and resets the player
     * controls. It is reached through onLoadingCoverRefresh when the car Wi-Fi reconnects.
     */
    public void refreshData() {
        mVideoView.setVideoPath(ApiUrls.serverBaseUrl + videoInfo.getSrcPath());
        mVideoView.reSetControllView();
    }

    @Override
    public void onLoadingCoverRefresh() {
        refreshData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows the download notice and posts a task to run after 3000 ms on a Handler bound to the
     * calling thread. It then builds the download record: the cache file name is derived from the
     * source path, the owner is the current user, and the thumbnail is made absolute. The local
     * status is set to downloading before the save task runs asynchronously, so the icon changes
     * right away.
     */
    public final void startDownload(VideoInfo info) {
        downloadNotifyLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new VideoPlayerHideTask(this), 3000);
        VideoFileInfo fileInfo = new VideoFileInfo();
        fileInfo.setOrgpath(info.getSrcPath());
        fileInfo.setFilename(info.getFilename());
        fileInfo.setLocalpath(VideoFileInfo.getCachFileName(mContext, info.getSrcPath()));
        fileInfo.setUid(GlobalUserInfo.getUserInfo().getUserid());
        fileInfo.setThumbnail(info.getThumbnail().contains("http") ? info.getThumbnail() : ApiUrls.serverBaseUrl + info.getThumbnail());
        fileInfo.setEventtype(info.getEventType());
        fileInfo.setStatus(VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);

        fileInfo.setStarttime(info.getStartTime());
        fileInfo.setEndtime(info.getEndTime());
        fileInfo.setLat(info.getStartLat());
        fileInfo.setLng(info.getStartLng());
        setDownloadStatus(fileInfo.getFilename(), VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);

        new VideoPlayerSaveTask(this).execute(fileInfo);
    }

    @Override
    public void onDeleteDownload(List<String> fileNames) {

    }

    @Override
    public void onDownloadProgress(String fileName, int progress) {
        // Progress for other files is ignored. The progress value is stored as the current size,
        // which updateProgress divides by the file size.
        if (videoInfo != null && fileName.equals(videoInfo.getFilename())) {
            videoInfo.setCurrentsize(progress);
            mProgressBar.setVisibility(View.VISIBLE);
            updateProgress();

        }

    }

    @Override
    public void setDownloadStatus(String fileName, int status) {
        // Only the file shown here is updated. The new status is also pushed to the icon level.
        if (videoInfo != null && fileName.equals(videoInfo.getFilename())) {
            videoInfo.setStatus(status);
            downloadStatusIcon.getDrawable().setLevel(videoInfo.getStatus());
        }

    }

    @Override
    public void setFileSize(String fileName, int totalsize) {
        if (videoInfo != null && fileName.equals(videoInfo.getFilename())) {
            videoInfo.setSize(totalsize);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources rather than from newConfig. This
        // callback only fires if the activity handles orientation changes itself; otherwise it is
        // recreated.
        int i = getResources().getConfiguration().orientation;

        if (i == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("onConfigurationChanged", "portrait");
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Portrait clears the fullscreen and layout-no-limits flags so the system bars show
            // again.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mVideoView.setFullScreen(false);
        } else if (i == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("onConfigurationChanged", "landscape");
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Landscape adds both flags so the video can lay out under the system bars.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mVideoView.setFullScreen(true);
        }

    }

    @Override
    public void onExpend() {
        // Only the orientation is requested here. The fullscreen switch follows in
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // On an explicit exit, or when background play is off, playback is stopped and the player
        // released. Otherwise the player enters background mode and keeps going.
        if (exitRequested || !mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        } else {
            mVideoView.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onShrik() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen the back key only returns to portrait and consumes the event, so a second
        // press is needed to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK && mVideoView.isFullScreen()) {
            onShrik();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackClick() {
        exitRequested = true;
        finish();
    }


    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.message.equals("event_message_connect_wifi_success")) {
            // Acts only while the not-connected layout is showing and the car Wi-Fi really is
            // connected. It then hides the layout and reloads the stream.
            if (unconnectLayout.getVisibility() == View.VISIBLE && WifiUtil.isCarWifiConnected(mContext)) {// 连接成功
                unconnectLayout.setVisibility(View.GONE);
                onLoadingCoverRefresh();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initViews(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        exitRequested = true;
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // Both listeners are removed before super.onDestroy, so no download or bus callback
        // reaches a destroyed activity. All players are released after that.
        DownloadManager.getInstance(mContext).removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        releasePlayers();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
