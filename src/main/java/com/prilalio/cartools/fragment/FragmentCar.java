/*
 * Drives the car home tab: it loads the bound device's details from the server, shows its
 * counters, remaining SIM data and position, and turns button taps into server commands, shares or
 * other screens. Every server call goes through the one RequestCallback, and the shared fields
 * requestState (-1 idle, 0 load started by login state, 1 load started by a swipe, 2 user action
 * in flight) and requestType (0 refresh, 1 navigation, 2 trip share, 3 find car) decide how each
 * response is handled. A Wi-Fi receiver registered from onStart to onStop watches for the car's
 * hotspot, connects to it and records its address. AMap location runs continuously and stores the
 * current city. iFlytek dictation fills a destination search. The order in onCreateView matters:
 * views first, then speech and location, and only then the callback, whose setup may start the
 * first load at once.
 */
package com.prilalio.cartools.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AddressManagerActivity;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.DestinationOrderSearchActivity;
import com.prilalio.cartools.activity.LocationMonitorActivity;
import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.bean.NavigationInfo;
import com.prilalio.cartools.bean.SimInfo;
import com.prilalio.cartools.pay.PayActivity;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.DialogFindCarOrderSendSuccess;
import com.prilalio.cartools.widget.MGProgressDialog;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.kkcar.R;

import app.net.ApiUrls;
import app.event.BusEvent;
import app.fragment.tasks.CarInitListener;
import app.fragment.tasks.IndexSelectListener;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.BitmapUtils;
import app.util.GlobalLog;
import app.util.PreferenceUtil2;
import app.util.ShareManager;
import app.util.SpeechResultParser;
import app.util.SystemUtil;
import app.util.ToastUtil;
import app.util.WifiUtil;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps reach onClick through setOnClickListener(this), so the base fragment must already be a
 * View.OnClickListener; the interfaces listed here add location updates, pull-to-refresh and tab
 * selection.
 */
public class FragmentCar extends BaseFragment implements AMapLocationListener, SwipeRefreshLayout.OnRefreshListener, IndexSelectListener {
    public static final String TAG = FragmentCar.class.getSimpleName();

    public TextView mirrorNameText, unbindNotifyView, addressView, mirrorStatusText, emergencyBrakeNumView, lockVideoNumView, leftDataAmountView;
    public ImageView logoView, mirrorStatusIcon, leftDataPercentView;
    public DisplayImageOptions logoOptions;
    public DialogFindCarOrderSendSuccess findCarDialog;
    /**
     * One instance serves every request; what it does with a response depends on requestType as it
     * stands when the response arrives.
     */
    public RequestCallback requestCallback;
    public DeviceInfo deviceInfo;
    public Context mContext;
    public PrilaLioSwipeRefreshLayout refreshLayout;
    //请求状态。-1:没有进行中的请求
    public int requestState = -1;
    //请求的类型。0:刷新,1:外出智能导航,2:行程分享,3:寻车
    public int requestType = 0;
    public WifiManager wifiManager;
    public WifiStateReceiver wifiReceiver;
    public boolean ready = true, visible2 = true;
    public MGProgressDialog mProgressDialog;
    public CustomActionBar actionBar;
    public View rootView;
    /**
     * 语音听写控件
     */
    public RecognizerDialog recognizerDialog;
    /**
     * 语音听写对象
     */
    public SpeechRecognizer speechRecognizer;

    /**
     * Insertion order is kept so partial dictation results join in arrival order; entries are
     * keyed by the result's sn, so a repeated sn replaces its earlier text.
     */
    public HashMap<String, String> resultMap = new LinkedHashMap<>();
    //高德定位
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    @Override
    public void onStart() {
        super.onStart();
        initWifi();
    }

    public void cancelRequest() {
        // Despite the method name, this sends the home device-info request; onRefresh uses it to
        // start a load, and the answer lands in RequestCallback under requestType 0.
        ServerApi.loadDeviceByHome(requestCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay matched with the registration in onStart, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterWifiReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so onMessageEvent keeps receiving
        // events while the view is destroyed and rebuilt.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fragment_car, container, false);
        // Views come first because the later steps and the login-state refresh write into them;
        // initRequestCallback comes last since it may call onRefresh, which hands requestCallback
        // to ServerApi.
        initView();
        initSpeech();
        startLocation();
        initRequestCallback();
        return rootView;
    }

    @Override
    public void onIndexSelected(int index) {

    }

    /**
     * Binds every view and click target, then fills the screen from what is already known: the
     * current hotspot connection and the device name and logo cached in preferences by an earlier
     * refresh, so something shows before the server answers.
     */
    public final void initView() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.customactionbar);
        actionBar.setTitle("汽车");
        mContext = getActivity();
        // Borrows the host activity's dialog, so the host must be a BaseActivity or this cast
        // throws ClassCastException; the callback shows and dismisses this shared dialog.
        mProgressDialog = ((BaseActivity) getActivity()).mProgressDialog;
        refreshLayout = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        refreshLayout.setOnRefreshListener(this);
        leftDataPercentView = (ImageView) rootView.findViewById(R.id.iv_fragmentcar_leftdata_percent);
        rootView.findViewById(R.id.rl_fragmentcar_search).setOnClickListener(this);
        addressView = (TextView) rootView.findViewById(R.id.tv_fragmentcar_address);
        rootView.findViewById(R.id.iv_fragmentcar_void_search).setOnClickListener(this);
        mirrorStatusText = (TextView) rootView.findViewById(R.id.tv_fragmentcar_mirror_status);
        mirrorNameText = (TextView) rootView.findViewById(R.id.tv_fragmentcar_mirror_name);
        logoView = (ImageView) rootView.findViewById(R.id.iv_fragmentcar_logo);
        emergencyBrakeNumView = (TextView) rootView.findViewById(R.id.tv_fragmentcar_emergencybrake_num);
        lockVideoNumView = (TextView) rootView.findViewById(R.id.tv_fragmentcar_lockvideo_num);
        leftDataAmountView = (TextView) rootView.findViewById(R.id.tv_fragmentcar_leftdata_amount);
        mirrorStatusIcon = (ImageView) rootView.findViewById(R.id.iv_fragmentcar_mirror_status);
        rootView.findViewById(R.id.iv_fragmentcar_drivingshare).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fragmentcar_locationsend).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fragmentcar_pickup).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fragmentcar_gohome).setOnClickListener(this);
        rootView.findViewById(R.id.rl_fragmentcar_gohome).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fragmentcar_gocompany).setOnClickListener(this);
        rootView.findViewById(R.id.rl_fragmentcar_gocompany).setOnClickListener(this);
        rootView.findViewById(R.id.rl_fragmentcar_exchange).setOnClickListener(this);
        rootView.findViewById(R.id.rl_fragmentcar_address).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fragmentcar_findcar).setOnClickListener(this);
        rootView.findViewById(R.id.rl_lockvideo).setOnClickListener(this);
        rootView.findViewById(R.id.rl_emergencybrake).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fragmentcar_mirror_status).setOnClickListener(this);
        rootView.findViewById(R.id.iv_fragmentcar_mirror_status).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fragmentcar_mirror_name).setOnClickListener(this);
        unbindNotifyView = (TextView) rootView.findViewById(R.id.tv_unlogin_or_unbind);
        logoOptions = BitmapUtils.createOptionsWithResource(R.drawable.ic_default_device_logo);
        // Only the initial state; WifiStateReceiver updates these two views when the connection
        // later changes.
        if (WifiUtil.isPrilalioDevice(mContext)) {
            mirrorStatusText.setText(R.string.connected_to_car_success);
            mirrorStatusIcon.setImageResource(R.drawable.ic_fragmentcar_mirror_linked);
        } else {
            mirrorStatusText.setText(R.string.unconnect_to_car);
            mirrorStatusIcon.setImageResource(R.drawable.ic_fragmentcar_mirror_unlinked);
        }
        findCarDialog = new DialogFindCarOrderSendSuccess(getActivity());
        mirrorNameText.setText(PreferenceUtil2.getString("peference_device_name", " "));
        ImageLoader.getInstance().displayImage(PreferenceUtil2.getString("peference_device_icon", ""), logoView, logoOptions);
        // Runs last on purpose: when there is no user or no bound car it clears the name and logo
        // that were just restored from preferences.
        updateLoginState();
    }

    public final void initRequestCallback() {
        // Created before refreshByLoginState runs, because that call may send a request that needs
        // the callback.
        requestCallback = new RequestCallback();
        refreshByLoginState();
    }

    /**
     * 通过登录状态刷新
     */
    public final void refreshByLoginState() {
        // Starts a load only when a user with a bound car exists and nothing is in flight; it sets
        // state 0 before calling onRefresh, so onRefresh takes its second branch and leaves the
        // state at 0 until the response resets it.
        if (GlobalUserInfo.hasUserAndBoundCar()) {
            refreshLayout.setTouchInterceptEnabled(false);
            refreshLayout.setRefreshing(false);
            if (requestState == -1) {
                requestState = 0;
                refreshLayout.postDeferredRefresh();
                onRefresh();
            }
        } else {
            refreshLayout.setTouchInterceptEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        // Trace: idle (-1) from a swipe becomes 1 and sends the load; in state 0 the load is sent
        // again with the state left at 0; in states 1 and 2 a swipe sends nothing. requestType is
        // set to 0 before sending so the callback treats the answer as a refresh.
        if (requestState == -1) {
            requestType = 0;
            requestState = 1;
            cancelRequest();
        } else if (requestState == 0) {
            requestType = 0;
            cancelRequest();
        }
    }

    /**
     * Each handler returns early once the fragment is being removed; the others end through
     * resetRequestState, which returns requestState to -1 so isclickable allows new actions.
     */
    private class RequestCallback extends BaseCallback {

        @Override
        public void onPreRequest() {
            if (null == FragmentCar.this || isRemoving()) {
                return;
            }
            // Refreshes show no progress dialog; navigation and find car share the sending
            // message, while trip share uses the generic requesting message.
            switch (requestType) {
                case 0://刷新
                    break;
                case 1://外出智能导航
                case 3://寻车
                    mProgressDialog.setMessage(getResources().getString(R.string.order_sending));
                    mProgressDialog.show();
                    break;
                case 2://行程分享
                    mProgressDialog.setMessage(getResources().getString(R.string.reqing));
                    mProgressDialog.show();
                    break;
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (null == FragmentCar.this || isRemoving()) {
                return;
            }
            try {
                // Responses carry an int error and a string reason; missing keys throw
                // JSONException, which the catch turns into onError so the state is still reset.
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error == 0) {
                    switch (requestType) {
                        case 0://刷新
                            // The refresh result is applied only while a load is marked in flight
                            // (state 0 or 1).
                            if (requestState == 0 || requestState == 1) {
                                JSONObject result = response.getJSONObject("result");
                                requestState = -1;
                                // Once this is set, isclickable can return true, which enables
                                // every action that needs device data.
                                deviceInfo = DeviceInfo.parseJson(result);
                                // These cached values are read back elsewhere: name and icon in
                                // initView, home and company in onMessageEvent, the SIM JSON by
                                // the data-recharge tap; keys must match exactly, including the
                                // upper-case COMPANY.
                                PreferenceUtil2.commitString("peference_device_icon", deviceInfo.getLogo());
                                PreferenceUtil2.commitString("peference_device_name", deviceInfo.getModel());
                                if (deviceInfo.getPoi_home()!=null){
                                    PreferenceUtil2.commitString("peference_location_home",deviceInfo.getPoi_home().getJson());
                                }
                                if (deviceInfo.getPoi_company()!=null){
                                    PreferenceUtil2.commitString("peference_location_COMPANY",deviceInfo.getPoi_company().getJson());
                                }
                                if (deviceInfo.getSim()!= null){
                                    PreferenceUtil2.commitString("peference_location_sim",deviceInfo.getSim().getJson());
                                }
                                if (!TextUtils.isEmpty(deviceInfo.getImei())){
                                    PreferenceUtil2.commitString("peference_location_imei",deviceInfo.getImei());
                                }
                                // Runs only after deviceInfo has been replaced, since
                                // refreshDeviceViews reads it directly.
                                refreshDeviceViews();
                            }
                            break;
                        case 1://外出智能导航
                            // On success the server's reason text itself is the confirmation shown
                            // to the user.
                            ToastUtil.showShortToast(mContext, reason);
                            break;
                        case 2://行程分享
                            // The trip-share link comes from result.trackurl and is handed to
                            // ShareManager with the fixed title and description strings.
                            JSONObject result = response.getJSONObject("result");
                            ShareManager.getInstance(mContext).share(result.getString("trackurl"),
                                    getResources().getString(R.string.trip_share_title),
                                    getResources().getString(R.string.trip_share_des), 0);
                            break;
                        case 3://寻车
                            // The dialog stays open until onMessageEvent receives the find-car
                            // push event and dismisses it.
                            findCarDialog.show();
                            break;
                    }
                } else {
                    // A nonzero error code only shows the server's reason; no fields or
                    // preferences change.
                    ToastUtil.showShortToast(mContext, reason);
                }
                // Reached for every parsed response, success or not, so the progress dialog closes
                // and the state returns to -1.
                resetRequestState();
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures go through the same path as network errors: state reset plus the
                // generic error toast.
                onError(new VolleyError());
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (null == FragmentCar.this || isRemoving()) {
                return;
            }
            resetRequestState();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        @Override
        public void onNoNetwork() {
            if (null == FragmentCar.this || isRemoving()) {
                return;
            }
            resetRequestState();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        /**
         * Refreshes end by handing back to the swipe layout, and user actions end by closing the
         * dialog; the state always returns to -1, which is what lets the next tap or swipe
         * through.
         */
        public final void resetRequestState() {
            switch (requestType) {
                case 0://刷新
                    refreshLayout.postDelayedRefresh();
                    break;
                case 1://外出智能导航
                case 2://行程分享
                case 3://寻车
                    mProgressDialog.dismiss();
                    break;
            }
            requestState = -1;
        }
    }

    public final boolean isclickable() {
        // An action needs both an idle request slot and at least one completed refresh; before the
        // first load returns, taps on the action buttons do nothing.
        return requestState == -1 && null != deviceInfo;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login and bound-car checks come before the switch, so they also guard voice and
        // destination search, which do not need deviceInfo.
        if (!GlobalUserInfo.isLoggedIn()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unlogin));
            return;
        }
        if (!GlobalUserInfo.hasBoundCar()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unbind_device));
            return;
        }
        switch (v.getId()) {
            case R.id.iv_fragmentcar_findcar://寻车
                if (isclickable()) {
                    // requestType and requestState are set before the call so that onPreRequest,
                    // which may run at once, already sees type 3 and shows the dialog.
                    requestType = 3;
                    requestState = 2;
                    ServerApi.loadImageCmd(requestCallback);
                    MobclickAgent.onEvent(mContext, "find_car");
                }
                break;
            case R.id.iv_fragmentcar_void_search://语音导航
                // Cleared before each dictation so text from an earlier session is not joined to
                // the new one.
                resultMap.clear();
                recognizerDialog.setListener(recognizerListener);
                recognizerDialog.show();
                MobclickAgent.onEvent(mContext, "book_navigation_voice_search");
                break;
            case R.id.rl_lockvideo://锁车录影
                // Posts the event-list refresh with index 0 for lock videos or 3 for emergency
                // braking, then switches the host's pager to page 1; the host must be a
                // MainActivity.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_refresh_eventlist", 0));
                ((MainActivity) getActivity()).mViewPager.setCurrentItem(1);
                break;
            case R.id.rl_emergencybrake://急刹车
                org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_refresh_eventlist", 3));
                ((MainActivity) getActivity()).mViewPager.setCurrentItem(1);
                break;
            case R.id.iv_fragmentcar_drivingshare://行程分享
                if (isclickable()) {
                    requestType = 2;
                    requestState = 2;
                    ServerApi.loadTripShare(requestCallback);
                    MobclickAgent.onEvent(mContext, "driving_share");
                }
                break;
            case R.id.iv_fragmentcar_locationsend://位置分享
                if (isclickable()) {
                    // Builds the share from a URL that ServerApi provides, with no server request,
                    // so requestState stays -1.
                    ShareManager.getInstance(mContext).share(ServerApi.getCarLocationUrl(),
                            getResources().getString(R.string.location_share_title),
                            getResources().getString(R.string.location_share_des), 0);
                    MobclickAgent.onEvent(mContext, "location_send");
                }
                break;
            case R.id.iv_fragmentcar_pickup://一键接人
                if (isclickable()) {
                    ShareManager.getInstance(mContext).share(ServerApi.getPickUsersUrl(),
                            getResources().getString(R.string.pickuser_share_title),
                            getResources().getString(R.string.pickuser_share_des), 0);
                    MobclickAgent.onEvent(mContext, "pick_up");
                }
                break;
            case R.id.iv_fragmentcar_gohome://导航回家
            case R.id.rl_fragmentcar_gohome://导航回家
                if (isclickable()) {
                    // With a saved home point this sends it to the car as a navigation request;
                    // with none or an empty one it opens address management instead. The analytics
                    // event is logged in both cases.
                    NavigationInfo navigationinfo = deviceInfo.getPoi_home();
                    if (null != navigationinfo && !navigationinfo.isEmpty()) {
                        requestType = 1;
                        requestState = 2;
                        ServerApi.addLocation(navigationinfo.getLat(), navigationinfo.getLng(),
                                navigationinfo.getDesc(), requestCallback);
                    } else {
                        startActivity(new Intent(mContext, AddressManagerActivity.class));
                    }
                    MobclickAgent.onEvent(mContext, "book_navigation_gohome");
                }
                break;
            case R.id.iv_fragmentcar_gocompany://导航去公司
            case R.id.rl_fragmentcar_gocompany://导航去公司
                if (isclickable()) {
                    // Same flow as going home, using the company point instead.
                    NavigationInfo navigationinfo = deviceInfo.getPoi_company();
                    if (null != navigationinfo && !navigationinfo.isEmpty()) {
                        requestType = 1;
                        requestState = 2;
                        ServerApi.addLocation(navigationinfo.getLat(), navigationinfo.getLng(),
                                navigationinfo.getDesc(), requestCallback);
                    } else {
                        startActivity(new Intent(mContext, AddressManagerActivity.class));
                    }
                    MobclickAgent.onEvent(mContext, "book_navigation_gocompany");
                }
                break;
            case R.id.rl_fragmentcar_exchange://流量充值
                if (isclickable()) {
                    // Reads the SIM JSON cached by the last refresh; when parsing yields null, no
                    // screen opens, but the analytics event is still sent.
                    SimInfo simInfo = SimInfo.parse(PreferenceUtil2.getString("peference_location_sim", ""));
                    if (simInfo != null) {
                        String url = ServerApi.getTerminalQueryUrl("YOUR_PARTNER_ID", simInfo.getIccid());
                        Intent intent = new Intent(getActivity(), PayActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    MobclickAgent.onEvent(mContext, "data_traffic_query");
                }
                break;
            case R.id.rl_fragmentcar_address:
                if (isclickable()) {
                    Intent intent = new Intent(mContext, LocationMonitorActivity.class);
                    // The monitor page URL joins the API base URL with the logged-in user's
                    // objectid.
                    intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/h5/wxpage/tracks/monitor.aspx?objectid=" + GlobalUserInfo.getUserInfo().getObjectidStr());
                    startActivity(intent);
                    MobclickAgent.onEvent(mContext, "location_monitor");
                }
                break;
            case R.id.rl_fragmentcar_search://目的地搜索
                // Needs no device data, so it skips the isclickable check that most other actions
                // use.
                startActivity(new Intent(getActivity(), DestinationOrderSearchActivity.class));
                MobclickAgent.onEvent(mContext, "book_navigation_search");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The recognizer is created in onCreateView through initSpeech, so it is released with the
        // view; a rebuilt view creates a new one.
        speechRecognizer.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is created in onCreateView but released only here; startLocation
        // destroys any previous client before making a new one, so a rebuilt view does not leave
        // two running.
        locationClient.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * The location event reloads home and company from preferences into deviceInfo once a refresh
     * has set it. The main-pagers event reapplies the visibility rules
     * and may start a load.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onMessageEvent(BusEvent event) {
        // The messages must match the posting code's strings exactly, because the comparison is
        // plain String.equals.
        if (event.message.equals("event_message_refresh_mainpage_location")) {
            if (deviceInfo != null) {
                deviceInfo.setPoi_home(NavigationInfo.parse(PreferenceUtil2.getString("peference_location_home", "")));
                deviceInfo.setPoi_company(NavigationInfo.parse(PreferenceUtil2.getString("peference_location_COMPANY", "")));
            }
        } else if (event.message.equals("event_message_received_findcar_push")) {
            // Closes the find-car confirmation that onSuccess opened for requestType 3.
            findCarDialog.dismiss();
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            // Views are set for the new login state first, and only then may a load start.
            updateLoginState();
            refreshByLoginState();
        }
    }

    /**
     * Listens for three broadcasts: on a Wi-Fi state change it turns Wi-Fi back on if it has been
     * disabled; on scan results it tries the car's hotspot when it is listed; on a network state
     * change it updates the connection views.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        GlobalLog.logVerbose(TAG, "WIFI_STATE_CHANGED_ACTIONwifi disabling");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        GlobalLog.logVerbose(TAG, "WIFI_STATE_CHANGED_ACTIONwifi disabled");
                        // While registered, from onStart to onStop, disabling Wi-Fi makes it
                        // switch back on at once.
                        wifiManager.setWifiEnabled(true);
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        GlobalLog.logVerbose(TAG, "WIFI_STATE_CHANGED_ACTIONwifi enabling");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        GlobalLog.logVerbose(TAG, "WIFI_STATE_CHANGED_ACTIONwifi enabled");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        GlobalLog.logVerbose(TAG, "WIFI_STATE_CHANGED_ACTIONwifi unknown");
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                GlobalLog.logVerbose(TAG, "SCAN_RESULTS_AVAILABLE_ACTIONwifi scanned");
                List<ScanResult> list = wifiManager.getScanResults();
                // Stops at the first match, so one scan batch triggers at most one connect
                // attempt.
                for (ScanResult sr : list) {
                    if (sr.SSID.equals("PrilalioCarDV")) {
                        connectToCarWifi();
                        break;
                    }
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Taken from the broadcast's network-info extra.
                NetworkInfo.State networkinfointent = networkInfo.getState();
                switch (networkinfointent) {
                    case CONNECTED:
                        GlobalLog.logVerbose(TAG, "NETWORK_STATE_CHANGED_ACTIONwifi connected");
                        //如果连上小镜的热点
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        GlobalLog.logVerbose(TAG, "NETWORK_STATE_CHANGED_ACTIONwifi wifiinfo:" + wifiInfo.getSSID());
                        // Both branches post the same connect event; only the status views differ,
                        // and on the car's hotspot its address is also recorded.
                        if (WifiUtil.isPrilalioDevice(mContext)) {
                            showConnectedState();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_connect_wifi_success"));
                        } else {
                            mirrorStatusText.setText(R.string.unconnect_to_car);
                            mirrorStatusIcon.setImageResource(R.drawable.ic_fragmentcar_mirror_unlinked);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_connect_wifi_success"));
                        }
                        break;
                    case CONNECTING:
                        GlobalLog.logVerbose(TAG, "NETWORK_STATE_CHANGED_ACTIONwifi connecting");
                        break;
                    case DISCONNECTED:
                        GlobalLog.logVerbose(TAG, "NETWORK_STATE_CHANGED_ACTIONwifi disconnected");
                        // Any Wi-Fi disconnect marks the car as unlinked without checking which
                        // network was lost.
                        mirrorStatusText.setText(R.string.unconnect_to_car);
                        mirrorStatusIcon.setImageResource(R.drawable.ic_fragmentcar_mirror_unlinked);
                        break;
                    case DISCONNECTING:
                        GlobalLog.logVerbose(TAG, "NETWORK_STATE_CHANGED_ACTIONwifi disconnecting");
                        break;
                    case SUSPENDED:
                        GlobalLog.logVerbose(TAG, "NETWORK_STATE_CHANGED_ACTIONwifi suspended");
                        break;
                    case UNKNOWN:
                        GlobalLog.logVerbose(TAG, "NETWORK_STATE_CHANGED_ACTIONwifi unknown");
                        break;
                }
            }
        }
    }

    public final void unregisterWifiReceiver() {
        // Unregisters the receiver that registerWifiReceiver made last.
        getActivity().unregisterReceiver(wifiReceiver);
    }

    /**
     * Does nothing when already on the car's hotspot or when the peference_wifi_connect_test
     * preference is true; otherwise it joins the fixed SSID that the scan handler matched, using
     * the configured password.
     */
    public final void connectToCarWifi() {
        //已经连接上了小镜
        if (WifiUtil.isPrilalioDevice(mContext)) {
            return;
        }
        if (PreferenceUtil2.getBoolean("peference_wifi_connect_test", false)) {
            return;
        }
        WifiUtil.connectWifi(getActivity(), "PrilalioCarDV", "YOUR_WIFI_PASSWORD");
    }

    public final void initWifi() {
        // Fetched from the application context and again on every start, just before the receiver
        // that uses it is registered.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerWifiReceiver();
    }

    public final void registerWifiReceiver() {
        IntentFilter wifiFilter = new IntentFilter();
        // A new receiver object on each registration; the field keeps the latest one so onStop
        // removes the right instance.
        wifiReceiver = new WifiStateReceiver();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 监听wifi开关
        wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);// 监听wifi扫描结果
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 监听wifi连接状态
        getActivity().registerReceiver(wifiReceiver, wifiFilter);
    }

    /**
     * 高德定位，取得城市名，并里入preference
     */
    public final void startLocation() {
        //初始化定位
        if (locationClient != null) {
            // Destroys the client left by an earlier view, so only one keeps sending updates.
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息，持续定位
        locationOption.setNeedAddress(true);
        // Continuous mode with an interval of 30000 ms, so about one fix every 30 seconds, each
        // with address data so the city is available.
        locationOption.setOnceLocation(false);

        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(30000);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 are stored; the city is written to peference_location_city
        // each time, replacing the previous value.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            PreferenceUtil2.commitString("peference_location_city", aMapLocation.getCity());
        }
    }

    /**
     * Built by a field initializer, so it exists before onCreateView calls initSpeech; the
     * recognizer and the dialog share it.
     */
    public InitListener mInitListener = new CarInitListener(this);

    /**
     * Results are forwarded to handleRecognizerResult; dictation errors are ignored.
     */
    public RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isSaved) {
            handleRecognizerResult(recognizerResult, isSaved);
        }

        @Override
        public void onError(SpeechError speechError) {

        }
    };

    /**
     * Each partial result is stored under its sn and all stored texts are joined in order; only
     * when isSaved is true does the joined text go to destination search as extra "key". Example:
     * sn 1 gives "a", sn 2 gives "b", so the search receives "ab". If the JSON cannot be parsed,
     * sn stays null and the text is stored under a null key.
     */
    public final void handleRecognizerResult(RecognizerResult result, boolean isSaved) {
        String text = SpeechResultParser.parseSpeechResult(result.getResultString());
        // 读取json结果中的sn字段
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        // Rebuilt from the whole map on each result, so a replaced sn changes the joined text
        // instead of adding to it.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
            GlobalLog.logVerbose(TAG, resultMap.get(key));
        }
        if (isSaved) {
            Intent intent = new Intent(getActivity(), DestinationOrderSearchActivity.class);
            intent.putExtra("key", resultBuffer.toString());
            startActivity(intent);
        }
    }

    /**
     * Creates two separate speech objects with the same init listener; setParam applies its
     * settings to speechRecognizer only, while the voice-search tap uses recognizerDialog.
     */
    public final void initSpeech() {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
        // 使用UI听写功能
        recognizerDialog = new RecognizerDialog(getActivity(), mInitListener);
        setParam();
    }

    /**
     * Clearing params first means only the values set below apply to the recognizer.
     */
    public void setParam() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置听写引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        // 设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");
        // 前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");
    }

    /**
     * SIM views update only when SIM data is present; the remaining amount is shown in megabytes, e.g. "125M".
     */
    public final void refreshDeviceViews(){
        // Shows the device model as the name; the counters are turned into text by string
        // concatenation, with brake videos going to the emergency-brake counter and SOS videos to
        // the lock-video counter.
        mirrorNameText.setText(deviceInfo.getModel());
        ImageLoader.getInstance().displayImage(deviceInfo.getLogo(), logoView, logoOptions);
        emergencyBrakeNumView.setText(deviceInfo.getBrake_video() + "");
        lockVideoNumView.setText(deviceInfo.getSos_video() + "");
        SimInfo simInfo = deviceInfo.getSim();
        // The remaining amount and its bar change only when the server sent SIM data; otherwise
        // they keep their previous values.
        if (simInfo != null) {
            leftDataAmountView.setText(simInfo.getRemainder()+"M");
        }
        addressView.setText(deviceInfo.getPosition());
        if (simInfo != null) {
            animateLeftData();
        }
    }

    public final void showConnectedState(){
        // Besides updating the status views, this saves the hotspot's server address in
        // peference_car_wifi_address and sets it as WifiUtil's server host, so later device
        // traffic goes to that address.
        String serverIp = WifiUtil.getServerIp(wifiManager);
        mirrorStatusText.setText(R.string.connected_to_car_success);
        mirrorStatusIcon.setImageResource(R.drawable.ic_fragmentcar_mirror_linked);
        // 将ip地址存起来
        PreferenceUtil2.commitString("peference_car_wifi_address", serverIp);
        WifiUtil.setServerHost(serverIp);
    }
    public final void animateLeftData(){
        int screenWidth = SystemUtil.getScreenWidth(mContext);
        SimInfo simInfo = deviceInfo.getSim();
        // Slides the bar's left edge from 0 to the used share of the screen width over 2000 ms.
        // Example: total 1000, remainder 250, so 750 is used, 0.75 of a 1080 px screen, and the
        // edge ends at 810.
        double a = simInfo.getTotal() - simInfo.getRemainder();
        double b = simInfo.getTotal();
        ObjectAnimator.ofInt(leftDataPercentView,  "left" , new int[]{0,(int) (screenWidth * (a/(1.0*b)))})
                .setDuration(2000)
                .start();

    }

    /**
     * When GlobalUserInfo.hasUserAndBoundCar() is false, the counters are hidden and name, logo and address are
     * cleared. The banner shows the unlogin text first, then the unbind text, and hides when both
     * checks pass.
     */
    public final void updateLoginState(){
        if(GlobalUserInfo.hasUserAndBoundCar()){
            rootView.findViewById(R.id.rl_lockvideo).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragmentcar_num_dividline).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_emergencybrake).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.rl_lockvideo).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragmentcar_num_dividline).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_emergencybrake).setVisibility(View.GONE);
            // Clearing the name, logo and address removes the previous account's device data from
            // the screen.
            mirrorNameText.setText("");
            ImageLoader.getInstance().displayImage("", logoView, logoOptions);
            addressView.setText("");
        }
        if(!GlobalUserInfo.isLoggedIn()){
            unbindNotifyView.setVisibility(View.VISIBLE);
            unbindNotifyView.setText(getResources().getString(R.string.unlogin_notify));
        }else if(!GlobalUserInfo.hasBoundCar()){
            unbindNotifyView.setVisibility(View.VISIBLE);
            unbindNotifyView.setText(getResources().getString(R.string.unbind_fragmentcar_notify));
        }else {
            unbindNotifyView.setVisibility(View.GONE);
        }
    }
}
