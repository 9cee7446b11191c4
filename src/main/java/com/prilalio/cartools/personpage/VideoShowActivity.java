/*
 * Shows one event passed in the launching intent under "info". It plays the event's key video,
 * marks its position on an AMap map, and loads a speed-chart page into a web view, keyed to the
 * user and the event time. The layout switches between portrait (action bar and map shown, video
 * at a fixed height) and landscape (full screen, video filling its parent). The same layout steps
 * are applied in initView, onConfigurationChanged, onShrik and onExpend. Share and delete come
 * from the action-bar menu; deletion results arrive through the EventDeleteView callbacks, and the
 * activity stays registered on the default EventBus from onCreate to onDestroy.
 */
package com.prilalio.cartools.personpage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import app.net.ServerApi;
import app.event.presenter.EventDeletePresenter;
import app.event.presenter.EventDeletePresenterImpl;
import app.event.view.EventDeleteView;
import app.event.BusEvent;
import app.person.listener.VideoRequestDialogListener;
import app.person.listener.VideoWebViewClient;
import app.share.media.EventShareHelper;
import app.util.SystemUtil;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;
import app.util.ToastUtil;
import app.util.WifiUtil;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.media.widget.media.VideoPlayHelper;
import com.prilalio.cartools.square.VideoShareActivity;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.MGRelativeLayoutCustomHeightWidthRatio;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.RoundProgressBar;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.cartools.widget.VideoDetailsActionbarMenuPopupWindow;
import com.prilalio.kkcar.R;
import com.tencent.smtt.sdk.WebView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class VideoShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CustomActionBar.OnMenuClickListener, AMap.OnMapLoadedListener,
        IjkVideoViewOldFullScreen.FullScreenListener, VideoDetailsActionbarMenuPopupWindow.MenuListener, ShareDialog.ShareClickListener, EventDeleteView {
    /**
     * Posted on the default EventBus by onDeleteSuccess together with the deleted event's id, just
     * before the activity finishes.
     */
    private static final String EVENT_MESSAGE_DELETE_EVENT_SUCCESS = "event_message_delete_event_success";//删除事件成功消息
    /**
     * Matched against incoming BusEvent messages in onEvent to hide the not-connected notice.
     */
    private static final String EVENT_MESSAGE_CONNECT_WIFI_SUCCESS = "event_message_connect_wifi_success";//wifi连接成功消息
    public int mSelectedItem = -1;
    public AMap aMap;
    public Marker mMarker;
    public ShareDialog mShareDialog;//分享Dialog
    public VideoDetailsActionbarMenuPopupWindow mMenuPopupWindow;
    public MapView mMapView;
    public FrameLayout mFileDeletedLayout;
    /** 未连接提示 **/
    public RelativeLayout mUnconnectLayout;
    /** video界面的video控件布局 **/
    public RelativeLayout mVideoLayout;
    public int mPosition = 0;
    /**
     * First pattern tried by formatForFragmentEvent; a slash-separated pattern is the fallback.
     */
    private static final String FORMAT_VIDEO = "yyyy-MM-dd HH:mm:ss";
    public IjkVideoViewOldFullScreen mVideoView;
    public RoundProgressBar mProgressBar;
    /**
     * Heights in pixels. mVideoHeight is the portrait video height. mScreenWidth is read once in
     * initView, in the orientation the activity was created in.
     */
    public int mVideoHeight, mScreenWidth;
    /**
     * onEvent reacts to the Wi-Fi message only while this is null.
     */
    public VideoInfo mVideoInfo;
    public DisplayImageOptions mDisplayOptions;
    public WebView mWebView;
    public EventInfo mEventInfo;
    public TextView mTimeText;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
    public RelativeLayout mMapLayout;//地图
    public MGRelativeLayoutCustomHeightWidthRatio mWebViewLayout;//网页
    public RelativeLayout mDownloadNotifyLayout;//下载提示
    public LinearLayout mDeletedLayout;//文件被删除提示
    public EventDeletePresenter mPresenter;//presenter
    public VideoPlayHelper mVideoPlayHelper;
    public CustomActionBar mActionBar;

    /**
     * Static accessors that hand the event and the delete presenter to code holding a reference to
     * this activity.
     */
    public static EventInfo getEventInfo(VideoShowActivity activity) {
        return activity.mEventInfo;
    }

    public static EventDeletePresenter getPresenter(VideoShowActivity activity) {
        return activity.mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run first: it reads mEventInfo from the intent and binds mTimeText and
        // mVideoView, which the lines below use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);
        initView(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so onEvent receives bus
        // messages only while the activity exists.
        EventBus.getDefault().register(this);
        mTimeText.setText(mEventInfo.getEvent_time());
        // Without a key video URL the player gets no path, and only the thumbnail loaded in
        // initView is shown.
        if (mEventInfo.getKey_video_url() != null) {
            mVideoView.setVideoPath(mEventInfo.getKey_video_url());
        }
    }

    public final void initVideoView() {
        // The helper wraps this view and reports full-screen toggles back to this activity through
        // onShrik and onExpend.
        mVideoView = (IjkVideoViewOldFullScreen) findViewById(R.id.video_view);
        mVideoPlayHelper = new VideoPlayHelper(this,mVideoView);
        mVideoPlayHelper.setFullScreenListener(this);
    }

    public final void initView(Bundle savedInstanceState) {
        mActionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.eventdetail));
        // Read once here, so it reflects the orientation the activity was created in.
        mScreenWidth = SystemUtil.getScreenWidth(mContext);
        mVideoHeight = getResources().getDimensionPixelOffset(R.dimen.fragment_event_video_height);
        // The launching intent must carry the event under "info"; every later step dereferences
        // mEventInfo.
        mEventInfo = getIntent().getParcelableExtra("info");
        // The menu listener is set whenever a video URL exists, so the action-bar back button
        // works. The "more" icon, which opens share and delete, is added only when the URL
        // contains "http". With no URL at all, neither is set.
        if (mEventInfo.getKey_video_url() != null) {
            if (mEventInfo.getKey_video_url().contains("http")) {
                mActionBar.setOnMenuClickListener(this);
                mActionBar.addIconMenu(R.id.action_more, R.drawable.ic_actionbar_more);
            } else {
                mActionBar.setOnMenuClickListener(this);
            }
        }
        initVideoView();
        mDisplayOptions = BitmapUtils.createVideoOptions();
        // Clicks go to onClick, which passes them to BaseActivity first.
        findViewById(R.id.fl_download).setOnClickListener(this);
        mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mDownloadNotifyLayout = (RelativeLayout) findViewById(R.id.rl_download_notify);
        mUnconnectLayout = (RelativeLayout) findViewById(R.id.rl_unconnect_to_car);
        mFileDeletedLayout = (FrameLayout) findViewById(R.id.fl_file_deleted);
        mDeletedLayout = (LinearLayout) findViewById(R.id.ll_deleted);
        mMapLayout = (RelativeLayout) findViewById(R.id.fl_map);
        mWebViewLayout = (MGRelativeLayoutCustomHeightWidthRatio) findViewById(R.id.rl_webview);
        mVideoLayout = (RelativeLayout) findViewById(R.id.rl_video_layout);
        mTimeText = (TextView) findViewById(R.id.tvLeft);
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The saved state must reach MapView.onCreate before getMap, as the AMap MapView lifecycle
        // requires; onSaveInstanceState supplies it.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // One marker, centered on its point, is added here and later moved to the event position,
        // never re-added.
        mMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_red)));
        Glide.with(this).load(mEventInfo.getKey_thum_url()).into(mVideoView.thumbImageView);
        // The event's position is converted with SystemUtil.gpsToLatLon before use. The camera
        // zooms to level 16 and the marker moves there. Without a position, neither camera nor
        // marker is moved.
        if (mEventInfo.getPos() != null) {
            LatLonPoint p = SystemUtil.gpsToLatLon(mEventInfo.getPos().getLat(), mEventInfo.getPos().getLng(), mContext);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.getLatitude(), p.getLongitude()), 16));
            mMarker.setPosition(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        mMenuPopupWindow = new VideoDetailsActionbarMenuPopupWindow(mContext);
        mMenuPopupWindow.setMenuListener(this);
        mShareDialog = new ShareDialog(this);
        mShareDialog.setOnShareClickListener(this);
        // Its outcome comes back through onReqFailed and onDeleteSuccess.
        mPresenter = new EventDeletePresenterImpl(this);
        /** 加载web **/
        initWebView();
        // The starting layout follows the creation orientation. Portrait shows the action bar and
        // map and sets both the video container and the video view to mVideoHeight. Landscape
        // hides them, makes both fill their parent and enters full screen. The web layout is
        // hidden in both cases.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SystemUtil.exitFullScreen(this);
            mActionBar.setVisibility(View.VISIBLE);
            mMapLayout.setVisibility(View.VISIBLE);
            mWebViewLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            params.height = mVideoHeight;
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            rparams.height = mVideoHeight;
            mVideoPlayHelper.setFullScreenState(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SystemUtil.setFullScreen(this);
            mActionBar.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.GONE);
            mWebViewLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            rparams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoPlayHelper.setFullScreenState(true);
        }
    }


    @Override
    public void onBackPressed() {
        // The helper is told the user is leaving before super finishes the activity.
        mVideoPlayHelper.setBack(true);
        super.onBackPressed();
    }

    /**
     * 按两种日期格式解析事件时间
     */
    public long formatForFragmentEvent(String evenTime) {
        // A result of 0 is treated as a parse failure and triggers the slash-separated pattern. If
        // both patterns fail, 0 is returned and passed on to initWebView.
        long time = DateTimeUtil.parseToMillis(evenTime, FORMAT_VIDEO);
        if (time == 0) {
            //尝试另外一种日期格式
            time = DateTimeUtil.parseToMillis(evenTime, "yyyy/MM/dd HH:mm:ss");
        }
        return time;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The player's back control toggles full screen through onShrik instead of leaving the
        // page.
        if (v.getId() == R.id.control_back) {
            onShrik();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Read after super, so it already reflects the new configuration.
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            SystemUtil.exitFullScreen(this);
            mActionBar.setVisibility(View.VISIBLE);
            mMapLayout.setVisibility(View.VISIBLE);
            mWebViewLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            params.height = mVideoHeight;
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            rparams.height = mVideoHeight;
            // In this path the full-screen flag is set on the video view itself, while initView
            // and onShrik set it through mVideoPlayHelper.
            mVideoView.setFullScreen(false);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            SystemUtil.setFullScreen(this);
            mActionBar.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.GONE);
            mWebViewLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            // The video fills its parent, as in the landscape layout set up in initView.
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            rparams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoView.setFullScreen(true);
        }
    }

    @Override
    public void onMapLoaded() {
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

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(BusEvent event) {
        if (event.message.equals(EVENT_MESSAGE_CONNECT_WIFI_SUCCESS) && mVideoInfo == null) {
            // The notice is hidden only if WifiUtil confirms the device is connected; otherwise it
            // stays visible.
            if (WifiUtil.isDeviceConnected(mContext)) {
                mUnconnectLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus delivery to an activity being torn down;
        // the map is destroyed after.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map can restore its state through mMapView.onCreate on recreation.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * actionbar按钮点击回调
     */
    @Override
    public void onMenuClick(int actionId) {
        switch (actionId) {
            // 有视频更多按钮
            case R.id.action_more:
                mMenuPopupWindow.showAsDropDown(mActionBar);
                break;

            /** 返回按钮 **/
            case R.id.iv_customactionbar_back:
                // In full screen the action-bar back button only shrinks the video; otherwise the
                // helper is flagged as leaving and the activity finishes.
                if (mVideoView.isFullScreen()) {
                    onShrik();
                } else {
                    mVideoPlayHelper.setBack(true);
                    finish();
                }

                break;

        }
    }

    /**
     * 按键回调
     * 监听返回键，全屏时退出全屏，菜单展开时收起菜单
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back-key priority: leave full screen first, then close an open menu popup, and only then
        // fall through to the default behavior, which reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVideoView.isFullScreen()) {
                onShrik();
                return true;
            } else {
                if (mMenuPopupWindow.isShowing()) {
                    mMenuPopupWindow.dismiss();
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换全屏状态
     */
    @Override
    public void onShrik() {
        // From portrait, this only requests landscape and flags the helper; the landscape layout
        // follows from the orientation change. From landscape, it requests portrait and applies
        // the portrait layout at once, with the same steps as initView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMenuPopupWindow.dismiss();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mVideoPlayHelper.setFullScreenState(true);
        } else {
            mMenuPopupWindow.dismiss();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SystemUtil.exitFullScreen(this);
            mActionBar.setVisibility(View.VISIBLE);
            mMapLayout.setVisibility(View.VISIBLE);
            mWebViewLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            params.height = mVideoHeight;
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            rparams.height = mVideoHeight;
            mVideoPlayHelper.setFullScreenState(false);
        }
    }

    /**
     * 切换全屏状态
     */
    @Override
    public void onExpend() {
        // Same toggle as onShrik, except the helper is flagged full screen before landscape is
        // requested.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMenuPopupWindow.dismiss();
            mVideoPlayHelper.setFullScreenState(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mMenuPopupWindow.dismiss();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SystemUtil.exitFullScreen(this);
            mActionBar.setVisibility(View.VISIBLE);
            mMapLayout.setVisibility(View.VISIBLE);
            mWebViewLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            params.height = mVideoHeight;
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            rparams.height = mVideoHeight;
            mVideoPlayHelper.setFullScreenState(false);
        }
    }

    /**
     * 显示分享对话框
     */
    @Override
    public void onMenuShare() {
        // Its clicks come back to onShareClick.
        mShareDialog.show();
    }

    @Override
    public void onShareClick(int action, int type) {
        // Action 5 opens VideoShareActivity with the video URL, thumbnail and event type. Every
        // other action goes to EventShareHelper.
        if (action == 5) {
            Intent intent = new Intent(mContext, VideoShareActivity.class);
            intent.putExtra("info", new ShareVideoInfo(mEventInfo.getKey_video_url(), mEventInfo.getKey_thum_url(), mEventInfo.getEvent_type()));
            startActivity(intent);
        } else {
            // The analytics event "event_share" is recorded only on this branch, not when
            // VideoShareActivity is opened.
            EventShareHelper.loadThumbAndShare(mEventInfo, this, action, type);
            com.umeng.analytics.MobclickAgent.onEvent(mContext,"event_share");
        }
    }

    @Override
    public void onMenuDelete() {
        // Deletion waits for confirmation in this dialog. What the confirm button triggers is up
        // to VideoRequestDialogListener, which receives this activity.
        new MGWarmDialog(this)
                .setTitle(getResources().getString(R.string.delete_event_dialog_title))
                .setContent(getResources().getString(R.string.delete_event_warm))
                .setListener(new VideoRequestDialogListener(this))
                .setConfirmText(getResources().getString(R.string.confirm))
                .show();
    }

    @Override
    public void onReqFailed(String reason) {
        // mProgressDialog belongs to BaseActivity; both presenter callbacks dismiss it before
        // reporting the result.
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, reason);
    }

    @Override
    public void onDeleteSuccess() {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, getResources().getString(R.string.delete_event_success));
        // Posted before finish() so listeners elsewhere can drop the event while this activity is
        // closing.
        EventBus.getDefault().post(new BusEvent(EVENT_MESSAGE_DELETE_EVENT_SUCCESS, mEventInfo.getEventid()));
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player helper is notified after the framework's onStop.
        mVideoPlayHelper.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map and the player are both paused along with the activity, matching the resume and
        // destroy forwarding.
        mMapView.onPause();
        mVideoPlayHelper.onPause();
    }


    /** 加载web **/
    public final void initWebView() {
        /** web显示 **/
        mWebView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled for the chart page, and page callbacks go to VideoWebViewClient.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new VideoWebViewClient(this));
        // The chart URL is built from the user's id string and the event time. The time is parsed
        // with either pattern, then reformatted as "yyyy-MM-dd_HH:mm:ss", with an underscore
        // instead of the space. If parsing failed, the formatted value comes from 0 milliseconds.
        mWebView.loadUrl(ServerApi.getSpeedChartUrl(GlobalUserInfo.getUserInfo().getObjectidStr(), DateTimeUtil.formatTime(formatForFragmentEvent(mEventInfo.getEvent_time()), "yyyy-MM-dd_HH:mm:ss")));

    }
}
