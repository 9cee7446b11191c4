/*
 * Shows one recorded video: playback, thumbnail, start and end times and places, and download
 * control. onCreate loads the video info named by the "file" extra through VideoInfoLoadTask. A
 * refresh of the loading cover, or a Wi-Fi connect event, asks the server instead, and
 * VideoInfoCallback passes the parsed VideoInfo to showVideoInfo. Empty addresses are filled by
 * two chained reverse-geocode queries, start then end. As a DownloadManager listener and EventBus
 * subscriber, the activity updates progress and status for its own file, and both registrations
 * are undone in onDestroy.
 */
package com.prilalio.cartools.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.LoadingCover;
import com.prilalio.cartools.widget.RoundProgressBar;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.ui.callbacks.VideoInfoLoadTask;
import app.ui.callbacks.VideoInfoUpdateTask;
import app.ui.callbacks.VideoFileInfoSaveTask;
import app.adapter.DownloadListener2;
import app.net.ApiUrls;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.download.task.DownloadManager;
import app.event.BusEvent;
import app.util.DateTimeUtil;
import app.util.ToastUtil;
import app.util.SystemUtil;
import app.util.WifiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面
 */
public class VideoDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, CustomActionBar.OnMenuClickListener,
        LoadingCover.LoadingCoverRefreshListener, DownloadListener2,
        GeocodeSearch.OnGeocodeSearchListener {

    public JCVideoPlayerStandard videoPlayer;

    public VideoInfo videoInfo;

    public ImageView downloadStatusView;

    public FrameLayout unconnectedLayout;

    public FrameLayout deletedLayout;

    public LinearLayout deletedHintLayout;

    public RoundProgressBar mProgressBar;

    public DisplayImageOptions displayOptions;

    public TextView startTimeView;

    public TextView startLocationView;

    public TextView endTimeView;

    public TextView endLocationView;

    public VideoInfoCallback callback;

    public GeocodeSearch geocodeSearch;

    // 地理编码（高德坐标转当前位置）当前执行第几步，起点为0，终点为1
    public int geocodeStep = 0;

    /**
     * Reset to -1 by every VideoInfoCallback outcome. Nothing shown here sets any other value.
     */
    public int pendingRequest = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        initCallback();
        initView();
        initGeocoder();
        fetchVideoInfo();
        DownloadManager.getInstance(mContext).addListener(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(BusEvent msg) {
        // Reacts only to the Wi-Fi-connected message. With no info loaded and the device on Wi-Fi,
        // it hides the "not connected" cover and asks the server. Once info is loaded, it only
        // retries the address lookup.
        if (msg.message.equals("event_message_connect_wifi_success")) {
            if (videoInfo == null) {
                if (WifiUtil.isDeviceWifi(mContext)) {
                    unconnectedLayout.setVisibility(View.GONE);
                    onLoadingCoverRefresh();
                }
            } else {
                updateAddress();
            }
        }
    }

    public final void updateProgress() {
        // Percent is current over total times 100, cut toward zero. For example, 512 of 2048 gives
        // 25, while 10 of 2048 gives 0, which leaves the bar's visibility as it was. A size of
        // zero or less sets 0 without dividing.
        if (videoInfo.getSize() > 0) {
            double cSize = videoInfo.getCurrentsize();
            double allSize = videoInfo.getSize();
            int t = (int) (cSize * 1.0d / allSize * 100);
            if (t > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(t);
            }
        } else {
            int t = 0;
            mProgressBar.setProgress(t);
        }
    }

    public final void initGeocoder() {
        geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onMenuClick(int menuId) {
        switch (menuId) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The listener and subscriber are removed before super.onDestroy, so no download or bus
        // event reaches this torn-down screen.
        DownloadManager.getInstance(mContext).removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        clearState();
    }

    public final void clearState() {
    }

    public final void initView() {
        // actionbar
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.eventdetail));

        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        displayOptions = createDisplayOptions();

        findViewById(R.id.fl_download).setOnClickListener(this);
        mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        downloadStatusView = (ImageView) findViewById(R.id.iv_download_status);
        unconnectedLayout = (FrameLayout) findViewById(R.id.fl_unconnect_to_car);
        deletedLayout = (FrameLayout) findViewById(R.id.fl_file_deleted);
        deletedHintLayout = (LinearLayout) findViewById(R.id.ll_deleted);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        startLocationView = (TextView) findViewById(R.id.tv_start_location);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        endLocationView = (TextView) findViewById(R.id.tv_end_location);
    }

    public final void initCallback() {
        callback = new VideoInfoCallback();
    }

    public final void fetchVideoInfo() {
        // The first load reads the "file" extra through a background task. The server path in
        // requestVideoInfo uses the same extra.
        new VideoInfoLoadTask(this).execute(getIntent().getStringExtra("file"));
    }

    public final DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A plain gray placeholder stands in while loading, on failure and for an empty URI. The
        // image is cached in memory and on disk, and decoded at full 32-bit quality.
        builder.showImageOnFail(R.color.gray);
        builder.showImageOnLoading(R.color.gray);
        builder.showImageForEmptyUri(R.color.gray);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // 设置加载/解码的图片质量
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);

        return builder.build();
    }

    @Override
    public void onDeleteDownload(List<String> list) {
    }

    @Override
    public void onDownloadProgress(String key, int progress) {
        // DownloadManager reports on all files, so events whose key differs from this video's file
        // name are ignored. This includes every event that arrives before the info has loaded.
        if (videoInfo != null && key.equals(videoInfo.getFilename())) {
            videoInfo.setCurrentsize(progress);
            mProgressBar.setVisibility(View.VISIBLE);
            updateProgress();
        }
    }

    @Override
    public void setFileSize(String key, int progress) {
        if (videoInfo != null && key.equals(videoInfo.getFilename())) {
            videoInfo.setSize(progress);
        }
    }

    @Override
    public void setDownloadStatus(String key, int status) {
        if (videoInfo != null && key.equals(videoInfo.getFilename())) {
            videoInfo.setStatus(status);
            // The status value is used directly as the level of the status icon's drawable.
            downloadStatusView.getDrawable().setLevel(videoInfo.getStatus());
        }
    }

    private class VideoInfoCallback extends BaseCallback {

        @Override
        public void onRequestStart() {
        }

        @Override
        public void onResponse(JSONObject obj) {
            try {
                int error = obj.getInt("error");
                // Reads "reason" only so that a reply without it throws JSONException and goes to
                // the toast branch. The pending flag is cleared before error is checked.
                obj.getString("reason");
                pendingRequest = -1; // 清除请求标志
                if (error == 0) {
                    JSONObject result = obj.getJSONObject("result");

                    // Parsed with fastjson from the result object. This local shadows the field,
                    // and showVideoInfo assigns the field.
                    VideoInfo videoInfo = JSON.parseObject(result.toString(), VideoInfo.class);

                    videoInfo.setFilename(FileUtils.getFileName(videoInfo.getSrcPath()));

                    // 将请求后的视频信息与下载管理数据同步
                    DownloadManager.getInstance(mContext).syncWithVideoInfo(videoInfo);
                    // 将视频基本信息显示
                    showVideoInfo(videoInfo);
                } else {
                    // A nonzero error is treated as a deleted file, shown with both "deleted"
                    // layouts.
                    deletedLayout.setVisibility(View.VISIBLE);
                    deletedHintLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            pendingRequest = -1;
        }

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            pendingRequest = -1;
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        requestVideoInfo();
    }

    public void requestVideoInfo() {
        ServerApi.loadVideoInfo(getIntent().getStringExtra("file"), callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_download:
                // Clicks before the info has loaded do nothing. Status 0 starts a new download,
                // and any other status passes the file name to toggleDownload.
                if (videoInfo != null) {
                    if (videoInfo.getStatus() == 0) {
                        downloadVideo(videoInfo);
                    } else {
                        DownloadManager.getInstance(mContext).toggleDownload(
                                videoInfo.getFilename());
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void showVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        // Status 3 plays the local copy. Every other status streams from the server base URL plus
        // srcPath. The thumbnail always comes from the server either way.
        if (videoInfo.getStatus() == 3) {
            videoPlayer.setUp(videoInfo.getLocalpath(), "");
        } else {
            videoPlayer.setUp(ApiUrls.serverBaseUrl + videoInfo.getSrcPath(), "");
        }
        ImageLoader.getInstance().displayImage(ApiUrls.serverBaseUrl + videoInfo.getThumbnail(),
                videoPlayer.thumbImageView, displayOptions);
        updateAddress();
        startTimeView
                .setText(DateTimeUtil.formatTime(videoInfo.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        endTimeView.setText(DateTimeUtil.formatTime(videoInfo.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        downloadStatusView.getDrawable().setLevel(videoInfo.getStatus());
        updateProgress();
    }

    public final void updateAddress() {
        // The geocoder runs only when both addresses are empty, starting with the start point; the
        // end point follows in onRegeocodeSearched. If just one address is set, both are shown as
        // stored and the empty one stays blank.
        if (TextUtils.isEmpty(videoInfo.getStartaddress())
                && TextUtils.isEmpty(videoInfo.getEndaddress())) {
            // 将gps坐标转换为高德地图坐标
            LatLonPoint latLonPoint = SystemUtil.gpsToLatLon(videoInfo.getStartLat(),
                    videoInfo.getStartLng(), mContext);
            // Reverse lookup within 200 units of the converted point, in AMap's coordinate type.
            // The answer arrives asynchronously in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        } else {
            startLocationView.setText(videoInfo.getStartaddress());
            endLocationView.setText(videoInfo.getEndaddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
        // Only code 1000 with a non-null formatted address is handled. Any other outcome stops the
        // chain with the views unchanged.
        if (resultCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                if (geocodeStep == 0) {
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    startLocationView.setText(address);
                    videoInfo.setStartaddress(address);
                    // Moves to the end step before starting the end query, so its result fills the
                    // end view.
                    geocodeStep = 1;
                    // 将gps坐标转换为高德地图坐标
                    LatLonPoint latLonPoint = SystemUtil.gpsToLatLon(videoInfo.getEndLat(),
                            videoInfo.getEndLng(), mContext);
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                } else {
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    endLocationView.setText(address);
                    videoInfo.setEndaddress(address);

                    // Both resolved addresses are saved through VideoInfoUpdateTask only for a
                    // video that has a local path.
                    if (!TextUtils.isEmpty(videoInfo.getLocalpath())) {
                        new VideoInfoUpdateTask(this).execute(videoInfo);
                    }
                }

            }
        }
    }

    /**
     * 将选中的视频加入下载队列
     */
    public final void downloadVideo(VideoInfo info) {
        VideoFileInfo videoFileInfo = new VideoFileInfo();
        videoFileInfo.setOrgpath(info.getSrcPath());
        videoFileInfo.setFilename(info.getFilename());
        // The local cache name comes from the source path. The thumbnail is stored as an absolute
        // server URL, not as the relative path VideoInfo holds.
        videoFileInfo.setLocalpath(VideoFileInfo.getCachFileName(mContext, info.getSrcPath()));
        videoFileInfo.setUid(GlobalUserInfo.getUserInfo().getUserid());
        videoFileInfo.setThumbnail(ApiUrls.serverBaseUrl + info.getThumbnail());
        videoFileInfo.setEventtype(info.getEventType());
        videoFileInfo.setStatus(VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);

        // 设置下载状态
        setDownloadStatus(videoFileInfo.getFilename(), VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);

        new VideoFileInfoSaveTask(this).execute(videoFileInfo);
    }

}
