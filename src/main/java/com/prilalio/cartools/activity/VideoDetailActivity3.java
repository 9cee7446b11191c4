/*
 * Shows one recorded event: it plays the event's video, marks its position on a map, loads a speed
 * chart web page and lets the user download, share or delete the event. onCreate builds every view
 * from the EventInfo passed in the intent extra "info", starts VideoInfoLoadTask3 on the original
 * video path, and registers with DownloadManager and EventBus; onDestroy unregisters both. A
 * VideoInfo reaches playVideo either through the static startPlayback bridge or through
 * VideoInfoCallback after a server request. Until then videoInfo is null, and download callbacks
 * and the download click do nothing. The exiting flag decides whether playback is released in
 * onPause and onStop or moved to background play.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.square.VideoShareActivity;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.LoadingCover;
import com.prilalio.cartools.widget.MGRelativeLayoutCustomHeightWidthRatio;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.RoundProgressBar;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.cartools.widget.VideoDetailsActionbarMenuPopupWindow;
import com.prilalio.kkcar.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import com.android.volley.VolleyError;
import app.ui.callbacks.VideoInfoLoadTask3;
import app.ui.callbacks.VideoWebViewClient;
import app.ui.callbacks.VideoDownloadDialogListener;
import app.ui.callbacks.VideoDetailHideTask;
import app.ui.callbacks.VideoDetailSaveTask;
import app.adapter.DownloadListener2;
import app.event.presenter.EventDeletePresenter;
import app.event.presenter.EventDeletePresenterImpl;
import app.event.view.EventDeleteView;
import app.event.BusEvent;
import app.net.ServerApi;
import app.net.ApiUrls;
import app.net.callback.BaseCallback;
import app.download.task.DownloadManager;
import app.share.media.EventShareHelper;
import app.util.DateTimeUtil;
import app.util.ToastUtil;
import app.util.SystemUtil;
import app.util.WifiUtil;
import app.util.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as its own listener for the action bar, loading cover, download manager, map, full-screen
 * video view, menu popup, share dialog and delete presenter, so every one of those callbacks lands
 * in this activity.
 */
public class VideoDetailActivity3 extends BaseActivity implements ViewPager.OnPageChangeListener, CustomActionBar.OnMenuClickListener, LoadingCover.LoadingCoverRefreshListener, DownloadListener2, AMap.OnMapLoadedListener, IjkVideoViewOldFullScreen.FullScreenListener, VideoDetailsActionbarMenuPopupWindow.MenuListener, ShareDialog.ShareClickListener, EventDeleteView {

	public IjkVideoViewOldFullScreen mVideoView;
	public RoundProgressBar mProgressBar;
    public DisplayImageOptions imageOptions;
    public WebView mWebView;

    public int pageIndex = 0;
    public RelativeLayout downloadNotifyLayout;
    public RelativeLayout unconnectedLayout;
    public FrameLayout fileDeletedLayout;
    public LinearLayout     deletedLayout;
    public MapView mapView;
    public FrameLayout mapLayout;
    public MGRelativeLayoutCustomHeightWidthRatio webViewLayout;

    /**
     * Video heights applied by onConfigurationChanged. The landscape height is the screen width
     * read once in initViews, and the portrait height comes from a dimension resource.
     */
    public int landscapeVideoHeight;
    public int portraitVideoHeight;
    public EventInfo eventInfo;
    public ShareDialog shareDialog;
    public AMap aMap;
    public VideoInfo videoInfo;
    public EventDeletePresenter presenter;
    public RelativeLayout videoLayout;
    public Marker positionMarker;
    public VideoInfoCallback callback;
    /**
     * Set only on a deliberate exit (back press or action bar back). It makes onPause and onStop
     * release the player instead of keeping it for background play.
     */
    public boolean exiting = false;
    /**
     * Reset to -1 whenever a video info request ends, whether it succeeds, fails or has no
     * network.
     */
    public int requestState = -1;
    public VideoDetailsActionbarMenuPopupWindow menuPopup;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail3);

        initCallback();

        initViews(savedInstanceState);

        fetchFileSize();

        DownloadManager.getInstance(mContext).addListener(this);

        EventBus.getDefault().register(this);
    }

    /**
     * Results arrive on the VideoInfoCallback created in initCallback, so that must already have
     * run.
     */
    public void requestVideoInfo() {
	    ServerApi.loadVideoInfo(eventInfo.getOri_video_path(), callback);
    }

    /**
     * Stops playback, frees the player and ends any background play. onPause calls it only while
     * exiting.
     */
    public final void releaseVideo() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
    }

    /**
     * Handles the server reply for requestVideoInfo. On success the parsed VideoInfo becomes the
     * current video and starts playing.
     */
    private class VideoInfoCallback extends BaseCallback {

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onStart2() {
            // Shows the no-network toast and resets requestState, without retrying.
            ToastUtil.showShortToast(mContext,getResources().getString(R.string.no_network));
            requestState = -1;
        }

        @Override
        public void onInfoResponse(JSONObject jsonObject) {
            try {
                // Both "error" and "reason" must be present. A missing key throws JSONException,
                // which falls to the catch below and shows the request-error toast.
                int error = jsonObject.getInt("error");
                String message = jsonObject.getString("reason");
                requestState = -1;
                // Any nonzero error code shows the deleted-file overlays and leaves videoInfo
                // null, so the download button stays inert.
                if (error != 0) {
                    fileDeletedLayout.setVisibility(View.VISIBLE);
                    deletedLayout.setVisibility(View.VISIBLE);
                    return;
                }

                JSONObject info = jsonObject.getJSONObject("result");
                // The filename is derived from srcPath because download callbacks find this video
                // by comparing filenames.
                VideoInfo videoInfo = JSON.parseObject(info.toString(), VideoInfo.class);
                videoInfo.setFilename(FileUtils.getFileName(videoInfo.getSrcPath()));
                // Runs before playVideo, which picks the local or remote source from the video's
                // status.
                DownloadManager.getInstance(mContext).syncWithVideoInfo(videoInfo);
                playVideo(videoInfo);

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(mContext,getResources().getString(R.string.req_error));

            }
        }

        @Override
        public void onInfoError(VolleyError error) {
            ToastUtil.showShortToast(mContext,getResources().getString(R.string.req_error));
            requestState = -1;
        }
    }

    @Override
    public void setFileSize(String filename, int size) {
        if (videoInfo != null && filename.equals(videoInfo.getFilename())) {
            videoInfo.setSize(size);
        }
    }

    @Override
    public void onDeleteDownload(List<String> filenames) {

    }

    @Override
    public void setDownloadStatus(String filename, int status) {
        if (videoInfo != null && filename.equals(videoInfo.getFilename())) {
            videoInfo.setStatus(status);
        }
    }

    @Override
    public void onDownloadProgress(String filename, int downloadsize) {
        if (videoInfo != null && filename.equals(videoInfo.getFilename())) {
            videoInfo.setCurrentsize(downloadsize);
            mProgressBar.setVisibility(View.VISIBLE);
            updateProgress();
        }
    }

    @Override
    public void onDestroy() {
        DownloadManager.getInstance(mContext).removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * Runs VideoInfoLoadTask3 on the event's original video path, with this activity as its
     * target.
     */
    public final void fetchFileSize() {
        new VideoInfoLoadTask3(this).execute(eventInfo.getOri_video_path());
    }

    /**
     * Needs a non-null videoInfo. The 1.0 factor forces double arithmetic, so 2,500,000 of
     * 10,000,000 bytes gives 25 rather than an integer-division 0. A size of 0 resets the bar to
     * 0. A computed 0 percent leaves the bar as it was.
     */
    public final void updateProgress() {
        int percent = 0;
        if (videoInfo.getSize() > 0) {
            percent = (int)(1.0 * videoInfo.getCurrentsize() / videoInfo.getSize() * 100);
            if (percent > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(percent);
            }
        } else {
            mProgressBar.setProgress(0);
        }
    }

    public final void initVideoView() {
        // Native libraries load before the video view is used. The profiling session begun here is
        // ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mVideoView = (IjkVideoViewOldFullScreen)findViewById(R.id.video_view);
        mVideoView.setFullScreenListener(this);
    }

    /**
     * Status 3 plays the file at the local path. Any other status streams from the server base URL
     * joined with srcPath. Storing info here is what enables the download callbacks and the click.
     */
    public final void playVideo(VideoInfo info) {
        videoInfo = info;
        if (info.getStatus() == 3) {
            mVideoView.setVideoPath(info.getLocalpath());
        } else {
            mVideoView.setVideoPath(ApiUrls.serverBaseUrl + info.getSrcPath());
        }
        updateProgress();
    }

    @Override
    public void onReqFailed(String errMessage) {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, errMessage);
    }

    @Override
    public void onDeleteSuccess() {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, getResources().getString(R.string.delete_event_success));
        EventBus.getDefault().post(new BusEvent("event_message_delete_event_success", eventInfo.getEventid()));
        finish();
    }

    @Subscribe
    public void onEvent(BusEvent event){
        String message = event.message;
        if (message.equals("event_message_connect_wifi_success")) {

            if (videoInfo == null && WifiUtil.isConnectedToDeviceWifi(mContext)) {
                unconnectedLayout.setVisibility(View.GONE);
                onLoadingCoverRefresh();
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onBackPressed() {
	    exiting = true;
	    super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fl_download) {
            if (videoInfo != null) {
                if (videoInfo.getStatus() == 0) {
                    downloadVideo(videoInfo);
                } else {
                    DownloadManager.getInstance(mContext).toggleDownload(videoInfo.getFilename());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation;
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            SystemUtil.setFullScreen(this);
            actionBar.setVisibility(View.GONE);
            mapLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.GONE);
            // The height is changed on the existing layout params objects of both the container
            // and the video view.
            LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            videoLayoutParams.height = landscapeVideoHeight;
            RelativeLayout.LayoutParams mVideoLayoutParams = (RelativeLayout.LayoutParams)mVideoView.getLayoutParams();
            mVideoLayoutParams.height = landscapeVideoHeight;
            mVideoView.setFullScreen(true);
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            SystemUtil.exitFullScreen(this);
            actionBar.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            videoLayoutParams.height = portraitVideoHeight;
            RelativeLayout.LayoutParams mVideoLayoutParams = (RelativeLayout.LayoutParams)mVideoView.getLayoutParams();
            mVideoLayoutParams.height = portraitVideoHeight;
            mVideoView.setFullScreen(false);
        }
    }

    /**
     * Creates the single VideoInfoCallback reused by every requestVideoInfo call.
     */
    public final void initCallback() {
        callback = new VideoInfoCallback();
    }

    /**
     * Shows the download notice and schedules VideoDetailHideTask to run 3000 ms later. It then
     * builds a VideoFileInfo record and hands it to VideoDetailSaveTask.
     */
    public final void downloadVideo(final VideoInfo info) {
        downloadNotifyLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new VideoDetailHideTask(this), 3000);

        VideoFileInfo vi = new VideoFileInfo();
        vi.setOrgpath(info.getSrcPath());
        vi.setFilename(info.getFilename());
        vi.setLocalpath(VideoFileInfo.getCachFileName(mContext, info.getSrcPath()));
        // Relies on GlobalUserInfo returning a user, since the id is read without a null check.
        vi.setUid(GlobalUserInfo.getUserInfo().getUserid());
        // A thumbnail containing "http" is kept as an absolute URL. Otherwise it is treated as
        // relative to the server base URL.
        vi.setThumbnail(info.getThumbnail().contains("http") ? info.getThumbnail() : ApiUrls.serverBaseUrl + info.getThumbnail());
        vi.setEventtype(info.getEventType());
        vi.setStatus(VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);
        vi.setStarttime(info.getStartTime());
        vi.setEndtime(info.getEndTime());
        vi.setLat(info.getStartLat());
        vi.setLng(info.getStartLng());

        // Marks the in-memory videoInfo with the download status before the save task runs.
        setDownloadStatus(vi.getFilename(),VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);

        new VideoDetailSaveTask(this).execute(vi);
    }

    /**
     * The intent must carry an EventInfo under "info"; its thumbnail, position and time are read
     * here without null checks. initVideoView runs before the thumbnail load because the image
     * goes into the video view's thumbImageView.
     */
    public final void initViews(Bundle savedInstanceState) {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.eventdetail));
        actionBar.addIconMenu(R.id.action_more, R.drawable.ic_actionbar_more);

        // The screen width read at creation serves as the full-screen video height after rotation.
        landscapeVideoHeight = SystemUtil.getScreenWidth(mContext);
        portraitVideoHeight = getResources().getDimensionPixelOffset(R.dimen.fragment_event_video_height);
        eventInfo = this.getIntent().getParcelableExtra("info");

        initVideoView();

        imageOptions = BitmapUtils.createVideoOptions();

        findViewById(R.id.fl_download).setOnClickListener(this);
        mProgressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
        downloadNotifyLayout = (RelativeLayout)findViewById(R.id.rl_download_notify);
        unconnectedLayout = (RelativeLayout)findViewById(R.id.rl_unconnect_to_car);
        fileDeletedLayout = (FrameLayout)findViewById(R.id.fl_file_deleted);
        deletedLayout = (LinearLayout)findViewById(R.id.ll_deleted);
        mapLayout = (FrameLayout)findViewById(R.id.fl_map);
        webViewLayout = (MGRelativeLayoutCustomHeightWidthRatio)findViewById(R.id.rl_webview);
        videoLayout = (RelativeLayout)findViewById(R.id.rl_video_layout);

        mapView = (MapView)findViewById(R.id.bmapView);
        // MapView needs its onCreate before getMap. The pause, resume, save and destroy calls
        // elsewhere pass on the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        // One marker, anchored at its centre, is created here and only moved afterwards.
        positionMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.poi_marker_red)));

        if (eventInfo.getKey_thum_url().contains("http")) {
            ImageLoader.getInstance().displayImage(eventInfo.getKey_thum_url(), mVideoView.thumbImageView,imageOptions);
        } else {
            ImageLoader.getInstance().displayImage(ApiUrls.serverBaseUrl + eventInfo.getKey_thum_url(), mVideoView.thumbImageView,imageOptions);
        }

        // The event position goes through SystemUtil.gpsToLatLon before the camera zooms to level
        // 16 and the marker moves there.
        LatLonPoint point = SystemUtil.gpsToLatLon(eventInfo.getPos().getLat(),eventInfo.getPos().getLng(),mContext);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(),point.getLongitude()), 16));
        positionMarker.setPosition(new LatLng(point.getLatitude(),point.getLongitude()));

        menuPopup = new VideoDetailsActionbarMenuPopupWindow(mContext);
        menuPopup.setMenuListener(this);
        shareDialog = new ShareDialog(this);
        shareDialog.setOnShareClickListener(this);
        shareDialog.showSquareShareOption();

        //初始化presenter
        presenter = new EventDeletePresenterImpl(this);

        initWebView();
    }

    /**
     * Parses with dashes first. If that returns 0, as it does for a slash-separated string, it
     * retries with slashes. A second 0 is returned unchanged.
     */
    public long formatForFragmentEvent(String time) {
        long timeMillis = DateTimeUtil.parseToMillis(time, "yyyy-MM-dd HH:mm:ss");
        if(timeMillis == 0){
            timeMillis =  DateTimeUtil.parseToMillis(time, "yyyy/MM/dd HH:mm:ss");
        }

        return timeMillis;
    }

    /**
     * Enables JavaScript and installs VideoWebViewClient. It then loads the speed chart URL, built
     * from the user's object id and the event time reformatted with an underscore between date and
     * time.
     */
    public final void initWebView() {
        String url = null;
        mWebView = (WebView)findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new VideoWebViewClient(this));

        String time = DateTimeUtil.formatTime(formatForFragmentEvent(eventInfo.getEvent_time()), "yyyy-MM-dd_HH:mm:ss");
        url = ServerApi.getSpeedChartUrl(GlobalUserInfo.getUserInfo().getObjectidStr(),time);
        mWebView.loadUrl(url);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onLoadingCoverRefresh() {
        requestVideoInfo();
    }

    @Override
    public void onMenuClick(int view) {
        if (view == R.id.action_more) {
            menuPopup.showAsDropDown(actionBar);
        } else if (view == R.id.iv_customactionbar_back) {
            if (mVideoView.isFullScreen()) {
                onShrik();
            } else {
                exiting = true;
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (exiting) {
            releaseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Only requests portrait; onConfigurationChanged does the layout switch.
     */
    @Override
    public void onShrik() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onExpend() {
        menuPopup.dismiss();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVideoView.isFullScreen()) {
                onShrik();
                return true;
            } else if (menuPopup.isShowing()) {
                menuPopup.dismiss();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!exiting && mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.enterBackground();
        } else {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onMenuShare() {
        shareDialog.show();
    }

    @Override
    public void onMenuDelete() {
        new MGWarmDialog(this)
                .setTitle(getResources().getString(R.string.delete_event_dialog_title))
                .setContent(getResources().getString(R.string.delete_event_warm))
                .setListener(new VideoDownloadDialogListener(this))
                .setConfirmText(getResources().getString(R.string.confirm)).show();
    }

    @Override
    public void onShareClick(int platformType, int shareWay) {
        if (platformType == 5) {
            Intent intent = new Intent(mContext, VideoShareActivity.class);
            ShareVideoInfo svi = new ShareVideoInfo(eventInfo.getKey_video_url(), eventInfo.getKey_thum_url(), eventInfo.getEvent_type());
            intent.putExtra("info", svi);
            startActivity(intent);
        } else {

            EventShareHelper.loadThumbAndShare(eventInfo,this,platformType,shareWay);
            MobclickAgent.onEvent(mContext, "event_share");
        }

    }

    /**
     * Static bridge that lets code holding the activity start playback of a loaded VideoInfo.
     */
    public static void startPlayback(VideoDetailActivity3 activity, VideoInfo info) {
        activity.playVideo(info);
    }

    /**
     * These static accessors return activity fields to code that is given the activity instance.
     */
    public static RelativeLayout getUnconnectedLayout(VideoDetailActivity3 activity) {
        return activity.unconnectedLayout;
    }

    public static IjkVideoViewOldFullScreen getVideoView(VideoDetailActivity3 activity) {
        return activity.mVideoView;
    }

    public static RelativeLayout getDownloadNotifyLayout(VideoDetailActivity3 activity) {
        return activity.downloadNotifyLayout;
    }

    public static EventDeletePresenter getPresenter(VideoDetailActivity3 activity) {
        return activity.presenter;
    }

    public static EventInfo getEventInfo(VideoDetailActivity3 activity) {
        return activity.eventInfo;
    }
}
