/*
 * Shows the detail screen for one recorded video. It plays the video from a local file or from the
 * server, shows its thumbnail, and marks its start point on an AMap map. It also lets the user
 * start or toggle a download and shows the download progress. onCreate creates the response
 * callback, binds the views and starts VideoInfoLoadTask2 with the intent's "file" extra. A server
 * reload goes through ServerApi.loadVideoInfo, and ResultCallback turns the reply into a VideoInfo
 * for showVideo. DownloadManager listener and EventBus callbacks change the shared videoInfo only
 * when their filename matches the video on screen.
 */
package com.prilalio.cartools.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.LoadingCover;
import com.prilalio.cartools.widget.RoundProgressBar;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.ui.callbacks.VideoInfoLoadTask2;
import app.ui.callbacks.VideoHidePlayRunnable;
import app.ui.callbacks.VideoFileInfoSaveTask2;
import app.adapter.DownloadListener2;
import app.net.ApiUrls;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.download.task.DownloadManager;
import app.util.ToastUtil;
import app.util.WifiUtil;
import app.event.BusEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as the pager, action bar, loading cover, download and map-loaded listener, and
 * passes itself to each registration.
 */
public class VideoDetailActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener,
        CustomActionBar.OnMenuClickListener , LoadingCover.LoadingCoverRefreshListener, DownloadListener2, AMap.OnMapLoadedListener {

    public DisplayImageOptions displayOptions;
    public MapView mapView;
    public AMap aMap;
    public Marker marker;
    public JCVideoPlayerStandard videoPlayer;
    public ImageView downloadStatusIcon;
    public RoundProgressBar mProgressBar;
    public FrameLayout unconnectLayout;
    public FrameLayout fileDeletedLayout;
    public LinearLayout deletedLayout;
    public RelativeLayout downloadNotifyLayout;
    /**
     * One callback instance is created in onCreate and reused by every loadVideo request, so its
     * response handling always reaches this activity's fields.
     */
    public ResultCallback callback;


    /**
     * Stays null until showVideo runs, so onClick, the EventBus handler and every download
     * callback check for null before using it.
     */
    public VideoInfo videoInfo;

    public int pageIndex = 0;
    public int requestState = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail2);
        // Runs before initViews and startLoadTask, so callback already exists before any path can
        // reach loadVideo.
        createCallback();

        initViews(savedInstanceState);

        startLoadTask();
        // This registration and the EventBus one below are undone in onDestroy; if they were left
        // registered, events would reach a destroyed activity.
        DownloadManager.getInstance(mContext).addListener(this);
        EventBus.getDefault().register(this);

    }



    @Override
    public void onDestroy() {
        DownloadManager.getInstance(mContext).removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        //释放播放器资源
        stopVideoPlayer();
        // Ends the MapView lifecycle that initViews began with mapView.onCreate; onPause, onResume
        // and onSaveInstanceState forward the other stages.
        mapView.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fl_download:
                if (videoInfo != null) {
                    // Status 0 builds and saves a new download record through startDownload; any
                    // other status passes the filename to DownloadManager.toggleDownload instead.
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
    public void onMenuClick(int menuId) {
        switch(menuId) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onMapLoaded() {

    }

    public final void startLoadTask() {
        VideoInfoLoadTask2 task = new VideoInfoLoadTask2(this);
        // Uses the same "file" intent extra that loadVideo sends to the server.
        task.execute( getIntent().getStringExtra("file"));
    }

    @Override
    public void onDeleteDownload(List<String> list) {

    }

    public final void initViews(Bundle savedInstanceState) {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.eventdetail));
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        displayOptions = createDisplayOptions();
        findViewById(R.id.fl_download).setOnClickListener(this);
        mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        downloadStatusIcon = (ImageView) findViewById(R.id.iv_download_status);
        downloadNotifyLayout = (RelativeLayout) findViewById(R.id.rl_download_notify);
        unconnectLayout = (FrameLayout) findViewById(R.id.fl_unconnect_to_car);
        fileDeletedLayout = (FrameLayout) findViewById(R.id.fl_file_deleted);
        deletedLayout = (LinearLayout)findViewById(R.id.ll_deleted);
        mapView = (MapView) findViewById(R.id.bmapView);
        // The MapView must receive onCreate with the saved state before getMap is used on the next
        // line.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        // The marker is added once with no position, anchored at its centre; each showVideo call
        // moves it to the video's start point.
        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.poi_marker_red)));
    }

    public final DisplayImageOptions createDisplayOptions(){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A gray color stands in while loading, on failure and for an empty URI, and loaded
        // thumbnails are cached in memory and on disk.
        builder.showImageOnFail(R.color.gray);
        builder.showImageOnLoading(R.color.gray);
        builder.showImageForEmptyUri(R.color.gray);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();
    }

    public final void showVideo(final VideoInfo video) {
        videoInfo = video;
        // Status 3 plays the file at the local path; every other status streams from serverBaseUrl
        // plus the source path.
        if (video.getStatus() == 3) {
            videoPlayer.setUp(video.getLocalpath(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");

        } else {
            videoPlayer.setUp(ApiUrls.serverBaseUrl + video.getSrcPath(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        }
        ImageLoader.getInstance().displayImage(ApiUrls.serverBaseUrl + video.getThumbnail(),videoPlayer.thumbImageView,displayOptions);
        // The status number is used directly as the icon drawable's level.
        downloadStatusIcon.getDrawable().setLevel(videoInfo.getStatus());
        updateProgress();
        LatLonPoint p = new LatLonPoint(video.getStartLat(), video.getStartLng());
        // Zoom level 16 centres the camera on the start coordinates; the marker on the next line
        // uses the same point.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.getLatitude(), p.getLongitude()), 16));
        marker.setPosition(new LatLng(p.getLatitude(), p.getLongitude()));
    }
    public final void updateProgress() {
        if (videoInfo.getSize() > 0) {
            // Multiplying by 1.0 makes the division floating-point, so 2,500,000 of 10,000,000
            // bytes gives 0.25 × 100 = 25. Integer division would give 0. The cast truncates, so
            // 99.9 shows as 99.
            int progress = (int)(1.0 * videoInfo.getCurrentsize() / videoInfo.getSize() * 100);
            // When the result is 0, the bar's visibility and value are left unchanged.
            if (progress > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
            }
        } else {
            // A size of 0 or less skips the division and resets the bar to 0.
            mProgressBar.setProgress(0);
        }
    }

    public final void startDownload(VideoInfo video) {
        // The notice is shown at once, and VideoHidePlayRunnable is posted on this thread's
        // Handler to run 3000 ms later.
        downloadNotifyLayout.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new VideoHidePlayRunnable(this), 3000);

        VideoFileInfo videofile = new VideoFileInfo();
        videofile.setOrgpath(video.getSrcPath());
        videofile.setFilename(video.getFilename());
        // The local target path is derived from the server source path, so the same video always
        // maps to the same cache file name.
        videofile.setLocalpath(VideoFileInfo.getCachFileName(mContext, video.getSrcPath()));
        videofile.setUid(GlobalUserInfo.getUserInfo().getUserid());
        videofile.setThumbnail(ApiUrls.serverBaseUrl + video.getThumbnail());
        videofile.setEventtype(video.getEventType());
        videofile.setStatus(VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);
        videofile.setStarttime(video.getStartTime());
        videofile.setEndtime(video.getEndTime());
        // Marks the on-screen video as downloading right away, updating its status icon before the
        // save task starts; this only takes effect when video's filename matches videoInfo.
        setDownloadStatus(videofile.getFilename(), VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);

        VideoFileInfoSaveTask2 task = new VideoFileInfoSaveTask2(this);
        task.execute(videofile);
    }

    public final void stopVideoPlayer() {
        // Static call that releases every JCVideoPlayer instance, not only this screen's player.
        JCVideoPlayer.releaseAllVideos();
    }

    /**EventBus通知连接设备*/
    @Subscribe
    public void onEvent(BusEvent busEvent) {
        String msg = busEvent.message;
        // Reacts to a successful Wi-Fi connection only while no video is loaded and the current
        // network is the device's Wi-Fi.
        if (msg.equals("event_message_connect_wifi_success")) {
            if (videoInfo == null && WifiUtil.isDeviceWifi(mContext)) {
                unconnectLayout.setVisibility(View.GONE);
                // Hides the "not connected" overlay and then reloads the video info from the
                // server.
                onLoadingCoverRefresh();
            }
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        loadVideo();
    }



    public final void createCallback() {
        callback  = new  ResultCallback();
    }
    private class ResultCallback extends BaseCallback {
        @Override
        public void onPreRequest() {
        }

        @Override
        public void onStart2() {
            // Shows the no-network toast and clears requestState.
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            requestState = -1;
        }

        @Override
        public void onSuccess(JSONObject object) {
            try {
                int error = object.getInt("error");
                // The reason value is read and discarded, but a missing "reason" key still throws
                // and ends in the catch block below.
                object.getString("reason");
                requestState = -1;
                // An error code of 0 means the "result" object holds the video record.
                if (error == 0) {
                    JSONObject result = object.getJSONObject("result");
                    VideoInfo video = JSON.parseObject(result.toString(), VideoInfo.class);
                    // The filename comes from the source path; the download callbacks match events
                    // to this video by that name.
                    video.setFilename(FileUtils.getFileName(video.getSrcPath()));
                    // Runs before showVideo, which then reads the video's status and sizes.
                    DownloadManager.getInstance(mContext).syncWithVideoInfo(video);
                    showVideo(video);

                } else {
                    // Any non-zero error code shows the file-deleted overlays instead of the
                    // player.
                    fileDeletedLayout.setVisibility(View.VISIBLE);
                    deletedLayout.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply only logs the trace and shows a request-error toast; videoInfo
                // stays unchanged.
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }


        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            requestState = -1;
        }
    }

    public void loadVideo() {
        ServerApi.loadVideoInfo(getIntent().getStringExtra("file"), callback);
    }

    @Override
    public void setFileSize(String filename, int size) {
        // Ignores size reports for any file other than the one shown.
        if(videoInfo != null && filename.equals(videoInfo.getFilename())) {
            videoInfo.setSize(size);
        }
    }

    @Override
    public void setDownloadStatus(String filename, int status) {
        if (videoInfo != null && filename.equals(videoInfo.getFilename())) {
            videoInfo.setStatus(status);
            downloadStatusIcon.getDrawable().setLevel(videoInfo.getStatus());
        }
    }

    @Override
    public void onDownloadProgress(String filename, int currentSize) {
        if(videoInfo != null && filename.equals(videoInfo.getFilename())) {
            videoInfo.setCurrentsize(currentSize);
            // The bar is made visible on every matching progress event, even when updateProgress
            // computes 0 and leaves its value unchanged.
            mProgressBar.setVisibility(View.VISIBLE);
            updateProgress();
        }
    }

}
