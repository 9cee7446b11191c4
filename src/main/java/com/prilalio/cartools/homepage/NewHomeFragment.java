/*
 * Shows the home screen for one bound vehicle. Each refresh asks MainPresenter for home-page data
 * and the card type, and the presenter answers through the MainView callbacks, which render the
 * results. Home data, card type and card info are each turned into JSON with Gson and saved
 * through SpHelper when they arrive, and loadCache replays them when the view is created, so a
 * logged-in user with an object id sees the last known state before the network answers. A
 * location fix feeds the weather request, and that fix together with the device position in
 * homeInfo drives in-app route navigation. onCreate registers on the EventBus. onResume and two
 * bus messages trigger onRefresh, and onDestroy unregisters and releases the presenter and the
 * location client.
 */
package com.prilalio.cartools.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.LiveStreamingActivity;
import com.prilalio.cartools.activity.LocationMonitorActivity;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.activity.feedback.WVBrowserActivity;
import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.homepage.bean.HomePageBean;
import com.prilalio.cartools.homepage.bean.WeatherBean;
import com.prilalio.cartools.servicepage.bean.CardInfoBean;
import com.prilalio.cartools.servicepage.bean.CardType;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;
import com.prilalio.sdk.VersionSystemInfoUtil;

import com.google.gson.Gson;
import app.net.ApiUrls;
import app.fragment.tasks.IndexSelectListener;
import app.service.presenter.MainPresenter;
import app.service.view.MainView;
import app.home.nav.NewHomeTouchConsumer;
import app.home.nav.NewHomeLocationPermissionCallback;
import app.home.nav.ScoreClickListener;
import app.home.nav.VehicleServiceClickListener;
import app.home.nav.TripReportClickListener;
import app.home.nav.NewHomeNaviCallback;
import app.util.GeoUtil;
import app.util.SpHelper;
import app.util.DividerDecoration;
import app.util.FeatureFlags;
import app.event.BusEvent;
import app.log.Logger;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * This one class is the presenter's view, the location listener, the ad-list item listener and the
 * pull-to-refresh listener. Its fields are public, and several listener objects are built with a
 * reference to it.
 */
public class NewHomeFragment extends BaseFragment implements IndexSelectListener, BaseQuickAdapter.OnItemClickListener, MainView, AMapLocationListener, SwipeRefreshLayout.OnRefreshListener {
    public RelativeLayout repairLayout;
    public RelativeLayout insureLayout;
    public RelativeLayout inspectLayout;
    public SwipeRefreshLayout swipeRefresh;

    public CustomActionBar actionBar;
    public ImageView drawerToggle;
    public ImageView scanImage;

    /**
     * These two are toggled as a pair, and each toggle checks both for null first. Content shows
     * when the held user has a non-empty object id; otherwise the empty view shows.
     */
    public LinearLayout emptyView, contentView;
    public Button addButton;

    //卡片信息
    public RelativeLayout trafficLayout;
    /**
     * packageText also serves as state. onClick compares its text with the no-package placeholder
     * to choose between the service-opening page and the other screens. If the placeholder string
     * changes in one place but not in the others, that branch no longer matches.
     */
    public TextView packageText;
    public TextView usageText;
    public TextView czText;
    public View dividerView;

    //行驶概览
    public TabLayout tabLayout;
    public ViewPager journeyPager;
    /**
     * Holds the day, week and month page views in that order. JourneyPagerAdapter titles them by
     * the same index.
     */
    public List<View> journeyViews;
    public View journeyDay, journeyWeek, journeyMonth;
    public TextView dayMileageText, weekMileageText, monthMileageText, dayOilText, weekOilText, monthOilText, daySpeedText, weekSpeedText, monthSpeedText;

    //广告栏
    public CompaignAdapter compaignAdapter;
    public RecyclerView compaignList;
    //地址文本
    public TextView addressText, nextMaintainMileage, nextInspecDate, nextInsureDate;

    //司机驾驶习惯分析
    public TextView carStatusText, deviceStatusText, scoreText, commentText, overSpeedText, stopAccOnText, decelerateText, accelerateText;
    public ImageView scoreIcon, scoreIcon1, scoreIcon2, scoreIcon3, scoreIcon4;
    public JourneyPagerAdapter pagerAdapter;
    /**
     * Set by showHomePage and null until the first home-page result or cache replay. While it is
     * null, setUserVisibleHint loads the home page. bindBasicInfo, bindScore, bindJourney,
     * onItemClick and navigateToDevice read it directly, so it must be set before they run.
     */
    public HomePageBean homeInfo;
    /**
     * Holds the last card info received. showHomePage drops it when its IMEI equals the IMEI of
     * the new home page.
     */
    public CardInfoBean cardInfo;
    public MainPresenter presenter;
    /**
     * Null until the first showWeather. While it is null, becoming visible with a known position
     * requests the weather again.
     */
    public WeatherBean weatherInfo;

    //天气面板
    public TextView cityText;
    public TextView temperatureText;
    public TextView weatherText;
    public TextView avgTemperatureText;
    public LinearLayout weatherLayout;
    public ImageView weatherIcon;
    public TextView No93Price;
    public TextView No90Price;
    public TextView No0Price;
    public TextView No97Price;

    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    /**
     * Zero in either value means there is no fix yet, and both setUserVisibleHint and
     * navigateToDevice treat it that way. Both are set from the first successful location callback
     * after each start.
     */
    public double lon = 0, lat = 0;

    public Context mContext;
    public View rootView;
    /**
     * Copied from the last card-type result when that type was 1 or 2, then passed to
     * loadCardInfo.
     */
    public int cardType;
    /**
     * Filled from the card info in showCardInfo only when FeatureFlags.isSupported() holds. It is
     * appended to the service-opening and SIM lookup URLs built in onClick.
     */
    public String iccid;

    // 供外部监听类访问
    public static void startLocation(NewHomeFragment fragment) {
        // Each call builds a new location client and replaces the one held in locationClient.
        fragment.startLocation();
    }

    public static TextView getPackageText(NewHomeFragment fragment) {
        return fragment.packageText;
    }

    public static String getIccid(NewHomeFragment fragment) {
        return fragment.iccid;
    }

    public static Context getFragmentContext(NewHomeFragment fragment) {
        return fragment.mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered at the start of onDestroy. Between those two points
        // onMessageEvent can run.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * 初始化视图
     */
    public final void initView() {
        // Must run after rootView is inflated and mContext is set, as onCreateView does. Later
        // methods use the views bound here without null checks.
        actionBar = (CustomActionBar) rootView.findViewById(R.id.customactionbar);
        actionBar.setTitle("首页");
        contentView = (LinearLayout) rootView.findViewById(com.car.brand.R.id.content);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        addButton = (Button) rootView.findViewById(R.id.btn_add);
        // addButton, drawerToggle, the navigation row, the scanner icon and trafficLayout all go
        // to this fragment's onClick, which dispatches by view id.
        addButton.setOnClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        swipeRefresh.setColorSchemeResources(R.color.custionactionbar_bg);
        swipeRefresh.setOnRefreshListener(this);
        drawerToggle = (ImageView) rootView.findViewById(R.id.drawer_toggle);
        drawerToggle.setOnClickListener(this);
        scanImage = (ImageView) rootView.findViewById(R.id.iv_scan);
        rootView.findViewById(R.id.llNav).setOnClickListener(this);
        scanImage.setOnClickListener(this);
        carStatusText = (TextView) rootView.findViewById(R.id.tvCarstatus);
        deviceStatusText = (TextView) rootView.findViewById(R.id.tvDeviceStatus);
        trafficLayout = (RelativeLayout) rootView.findViewById(R.id.rlTraffic);
        packageText = (TextView) rootView.findViewById(R.id.tvPackage);
        usageText = (TextView) rootView.findViewById(R.id.tvUsage);
        czText = (TextView) rootView.findViewById(R.id.tvCz);
        dividerView = rootView.findViewById(R.id.vDivid);
        trafficLayout.setOnClickListener(this);
        journeyPager = (ViewPager) rootView.findViewById(R.id.vp_journey);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        compaignList = (RecyclerView) rootView.findViewById(R.id.rv_compagin);
        compaignList.setLayoutManager(new LinearLayoutManager(mContext));
        compaignList.addItemDecoration(new DividerDecoration(mContext, 0, R.drawable.recycler_view_divider));
        compaignList.setFocusableInTouchMode(false);
        compaignList.requestFocus();
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        nextMaintainMileage = (TextView) rootView.findViewById(R.id.nextMaintainMileage);
        nextInspecDate = (TextView) rootView.findViewById(R.id.nextInspecDate);
        nextInsureDate = (TextView) rootView.findViewById(R.id.nextInsureDate);
        // The refresh layout's touches go to a listener object built with this fragment.
        swipeRefresh.setOnTouchListener(new NewHomeTouchConsumer(this));
    }

    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // Only these two message names trigger a refresh, and any other bus message is ignored.
        // equals is called on event.message, so that field must be non-null.
        if (event.message.equals("event_message_refresh_userinfo") || event.message.equals("event_message_refresh_main_pagers")) {
            Logger.logError("eventbus");
            onRefresh();
        }
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        // There are three outcomes. With no user held, only the spinner stops. A user without an
        // object id gets the default title and the empty view. A user with one gets both requests
        // sent and the content view, and showHomePage or showHomePageError stop the spinner later.
        if (GlobalUserInfo.getUserInfo() != null) {
            if (!TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())) {
                // The presenter is created lazily here, in setUserVisibleHint and in showCardType,
                // whichever runs first.
                if (this.presenter == null) {
                    this.presenter = new MainPresenter(this);
                }
                this.presenter.loadHomePage();
                this.presenter.loadCardType();
                if (this.contentView != null && this.emptyView != null) {
                    this.contentView.setVisibility(View.VISIBLE);
                    this.emptyView.setVisibility(View.GONE);
                }
            } else {
                this.actionBar.setTitle("首页");
                this.swipeRefresh.setRefreshing(false);
                if (this.contentView != null && this.emptyView != null) {
                    this.contentView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh runs on every resume, as well as on pull-to-refresh and the two bus messages.
        onRefresh();
    }

    /**
     * 销毁事件
     */
    @Override
    public void onDestroy() {
        // Removes the bus subscription made in onCreate. The presenter is released and the
        // location client destroyed only if they were created.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.release();
        }
        if (this.locationClient != null) {
            this.locationClient.onDestroy();
        }
    }

    /**
     * 出现事件
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the fragment becomes the visible page, which can happen before onCreateView;
        // that is why swipeRefresh is null-checked. Home data loads only while none is held, and
        // weather only when there is a fix but no weather yet.
        if (isVisibleToUser && GlobalUserInfo.getUserInfo() != null) {
            if (this.presenter == null) this.presenter = new MainPresenter(this);
            if (this.homeInfo == null) {
                this.presenter.loadHomePage();
                if (this.swipeRefresh != null && !TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())) {
                    this.swipeRefresh.setRefreshing(true);
                }
            }
            // This covers a fix that arrived while no weather was held. onLocationChanged also
            // requests weather on each fix.
            if (this.weatherInfo == null && lat != 0 && lon != 0) {
                this.presenter.loadWeather(lat, lon);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The scanner intent is built up front and shared by the scan case, the add case and the
        // drawer fallback.
        Intent intent = new Intent(getActivity(), ZbarScanActivity.class);
        switch (v.getId()) {
            case R.id.iv_scan:
                getContext().checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
                startActivity(intent);
                break;
            case R.id.btn_add:
                startActivity(intent);
                break;
            case R.id.drawer_toggle:
                // With a bound device the host must be MainActivity3, and its drawer is toggled;
                // otherwise, including when no user is held, the scanner opens.
                if (GlobalUserInfo.getUserInfo() != null && !TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())) {
                    ((MainActivity3) getActivity()).toggleDrawer();
                } else startActivity(intent);
                break;
            case R.id.llNav:
                startActivity(new Intent(mContext, HomeNavActivity.class));
                break;
            // When the feature flag is on, the text in packageText decides. The placeholder opens
            // the service-opening web page with the ICCID, IMEI and user id; any other text opens
            // the monitor page for the current object id and logs an analytics event. When the
            // flag is off, the monitor page always opens. This card gets its listener only in
            // bindBasicInfo.
            case R.id.cvLocation:
                if (FeatureFlags.isSupported()) {
                    if (this.packageText.getText().equals("无套餐数据")) {
                        String url = ApiUrls.apiBaseUrl + "other/locationServiceOpen.html?iccid=" + iccid + "&imei=" + VersionSystemInfoUtil.getIMEI(getContext()) + "&isSkip=0&userCode=" + GlobalUserInfo.getUserInfo().getUserid();
                        WVBrowserActivity.start(getContext(), url);
                    } else {
                        Intent intentto = new Intent(mContext, LocationMonitorActivity.class);
                        intentto.putExtra("url", ApiUrls.apiBaseUrl + "znml/h5/wxpage/tracks/monitor.aspx?objectid=" + GlobalUserInfo.getUserInfo().getObjectidStr());
                        startActivity(intentto);
                        com.umeng.analytics.MobclickAgent.onEvent(mContext, "location_monitor");
                    }
                } else {
                    Intent intentto = new Intent(mContext, LocationMonitorActivity.class);
                    intentto.putExtra("url", ApiUrls.apiBaseUrl + "znml/h5/wxpage/tracks/monitor.aspx?objectid=" + GlobalUserInfo.getUserInfo().getObjectidStr());
                    startActivity(intentto);
                    com.umeng.analytics.MobclickAgent.onEvent(mContext, "location_monitor");
                }
                break;
            // When the flag is on, only the placeholder state opens the service-opening page, and
            // any other text does nothing. When the flag is off, the SIM lookup page for iccid
            // opens in BrowserActivity. initView attaches this listener, and the card callbacks
            // may later clear it.
            case R.id.rlTraffic:
                if (FeatureFlags.isSupported()) {
                    if (this.packageText.getText().equals("无套餐数据")) {
                        String url = ApiUrls.apiBaseUrl + "other/locationServiceOpen.html?iccid=" + iccid + "&imei=" + VersionSystemInfoUtil.getIMEI(getContext()) + "&isSkip=0&userCode=" + GlobalUserInfo.getUserInfo().getUserid();
                        WVBrowserActivity.start(getContext(), url);
                    }
                } else {
                    String url = ApiUrls.apiBaseUrl + "html/terminal/searchsims.aspx?fromapp=h5&iccid=" + iccid;
                    Intent intentto = new Intent(mContext, BrowserActivity.class);
                    intentto.putExtra("url", url);
                    startActivity(intentto);
                }
                break;
            // When the flag is on, the placeholder state opens the service-opening page and any
            // other text does nothing. When the flag is off, live view opens only if the host
            // MainActivity3 reports isclickable; otherwise a toast says the device and the vehicle
            // must both be online.
            case R.id.cvCamera:
                if (FeatureFlags.isSupported()) {
                    if (this.packageText.getText().equals("无套餐数据")) {
                        String url = ApiUrls.apiBaseUrl + "other/locationServiceOpen.html?iccid=" + iccid + "&imei=" + VersionSystemInfoUtil.getIMEI(getContext()) + "&isSkip=0&userCode=" + GlobalUserInfo.getUserInfo().getUserid();
                        WVBrowserActivity.start(getContext(), url);
                    }
                } else if (((MainActivity3) getActivity()).isclickable()) {
                    startActivity(new Intent(mContext, LiveStreamingActivity.class));
                } else {
                    Toast.makeText(mContext, "远程实景功能需要保持设备和车辆同时在线", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. rootView and mContext must exist before initView, and initView binds
        // journeyPager, tabLayout and compaignList before initJourneyPager uses them. The cache is
        // replayed last because its show methods write to those views.
        rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        mContext = getActivity();
        initView();
        initJourneyPager();
        // Only a logged-in user with an object id gets the cached screen at creation.
        if (GlobalUserInfo.isLoggedIn() && !TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())) {
            loadCache();
        }
        return rootView;
    }

    /**
     * 加载卡信息
     */
    @Override
    public void showCardType(CardType type) {
        // The type JSON is saved before branching so that loadCache can replay it. Types 1 and 2
        // lead to loadCardInfo, whose answer arrives in showCardInfo. Any other type shows the
        // no-package placeholder with 0.00KB usage.
        if (type == null) return;
        SpHelper.put("cardtypecache", new Gson().toJson(type));
        if ((1 == type.getResult().getCard_type() || 2 == type.getResult().getCard_type())) {
            if (type != null) {
                cardType = type.getResult().getCard_type();
                if (presenter == null) presenter = new MainPresenter(this);
                presenter.loadCardInfo(cardType);
            }
        } else {
            this.packageText.setText("无套餐数据");
            usageText.setVisibility(View.VISIBLE);
            czText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            usageText.setText("0.00KB");
            // In this placeholder state the traffic row stays clickable only when the feature flag
            // is on. The same block is repeated in showCardInfo and in both error callbacks.
            if (FeatureFlags.isSupported()) {
                trafficLayout.setOnClickListener(this);
            } else {
                trafficLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public void showCardInfo(CardInfoBean bean) {
        // When the flag is on, status 0 or 4 shows the placeholder and keeps the traffic row
        // clickable. Any other status shows the location-service label, hides the usage, recharge
        // and divider views, and removes the listener. When the flag is off, or the input is null,
        // the placeholder shows whatever the status.
        if (bean != null) {
            cardInfo = bean;
            SpHelper.put("cardinfocache", new Gson().toJson(bean));
            if (FeatureFlags.isSupported()) {
                cardInfo.getResult().getStatus();
                if (cardInfo.getResult().getStatus() == 0 || cardInfo.getResult().getStatus() == 4) {
                    packageText.setText("无套餐数据");
                    usageText.setVisibility(View.VISIBLE);
                    czText.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    usageText.setText("0.00KB");
                    trafficLayout.setOnClickListener(this);
                } else {
                    packageText.setText("位置定位服务");
                    usageText.setVisibility(View.GONE);
                    czText.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    trafficLayout.setOnClickListener(null);
                }
                // This runs after the branch, so the formatted remaining usage replaces 0.00KB
                // even in the placeholder case. For example, a remainder of 0 KB becomes 0.0MB.
                usageText.setText(formatUsage(bean.getResult().getSurplus_usage()));
                iccid = bean.getResult().getIccid();
            } else {
                this.packageText.setText("无套餐数据");
                usageText.setVisibility(View.VISIBLE);
                czText.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                usageText.setText("0.00KB");
                if (FeatureFlags.isSupported()) {
                    trafficLayout.setOnClickListener(this);
                } else {
                    trafficLayout.setOnClickListener(null);
                }
            }
        } else {
            this.packageText.setText("无套餐数据");
            usageText.setVisibility(View.VISIBLE);
            czText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            usageText.setText("0.00KB");
            if (FeatureFlags.isSupported()) {
                trafficLayout.setOnClickListener(this);
            } else {
                trafficLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * 格式化流量
     *
     * @param usageKB 单位为kb
     */
    public final String formatUsage(double usageKB) {
        // Divides once by 1024 to get MB, and a second time when MB exceeds 1024, then rounds
        // half-up to two places and prints the double, which drops trailing zeros. For example,
        // 3145728 KB is 3072 MB and becomes 3.0GB, while 1536 KB becomes 1.5MB. Exactly 1048576 KB
        // is 1024 MB, which is not above 1024, so it stays 1024.0MB.
        double usageMB = usageKB / 1024;
        if (usageMB > 1024) {
            BigDecimal b = new BigDecimal(usageMB / 1024);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return f1 + "GB";
        } else {
            BigDecimal b = new BigDecimal(usageMB);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return f1 + "MB";
        }
    }

    @Override
    public void showCardTypeError(String message) {
        this.packageText.setText("无套餐数据");
        usageText.setVisibility(View.VISIBLE);
        czText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        usageText.setText("0.00KB");
        if (FeatureFlags.isSupported()) {
            trafficLayout.setOnClickListener(this);
        } else {
            trafficLayout.setOnClickListener(null);
        }
    }

    @Override
    public void showCardInfoError(String message) {
        this.packageText.setText("无套餐数据");
        usageText.setVisibility(View.VISIBLE);
        czText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        usageText.setText("0.00KB");
        if (FeatureFlags.isSupported()) {
            trafficLayout.setOnClickListener(this);
        } else {
            trafficLayout.setOnClickListener(null);
        }
    }

    /**
     * Replays the three cached responses in the order they arrive live: home page, card type, then
     * card info. A null string from SpHelper skips that section. Replaying card type 1 or 2 also
     * sends a fresh loadCardInfo request.
     */
    public final void loadCache() {
        String homeCache = SpHelper.getString("homecache");
        if (homeCache != null) {
            // showHomePage also saves this data to the cache again and writes the IMEI and device
            // ids into the global user.
            showHomePage(new Gson().fromJson(homeCache, HomePageBean.class));
        }
        String cardTypeCache = SpHelper.getString("cardtypecache");
        if (cardTypeCache != null) {
            showCardType(new Gson().fromJson(cardTypeCache, CardType.class));
        }
        String cardInfoCache = SpHelper.getString("cardinfocache");
        if (cardInfoCache != null) {
            showCardInfo(new Gson().fromJson(cardInfoCache, CardInfoBean.class));
        }
    }

    /**
     * 显示车辆基本信息
     */
    public final void bindBasicInfo() {
        // transType 1 shows online, and any other value shows offline. isStop 0 shows started, and
        // any other value shows not started. The location and camera cards get their click
        // listeners only here, so they stay inert until home data is bound.
        if (homeInfo.getTransType() == 1) {
            deviceStatusText.setText("在线");
        } else {
            deviceStatusText.setText("离线");
        }
        if (homeInfo.getIsStop() == 0) {
            carStatusText.setText("启动");
        } else {
            carStatusText.setText("未启动");
        }
        rootView.findViewById(R.id.cvLocation).setOnClickListener(this);
        rootView.findViewById(R.id.cvCamera).setOnClickListener(this);
    }

    /**
     * 绑定广告列表
     */
    public final void bindAdList() {
        // Replaces the one-item placeholder adapter from initJourneyPager with the real ad list
        // each time home data arrives.
        compaignAdapter = new CompaignAdapter(R.layout.item_compagin, homeInfo.getAdList(), getActivity());
        compaignList.setAdapter(compaignAdapter);
        compaignAdapter.setOnItemClickListener(this);
    }

    /**
     * 点击广告Item后执行事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes homeInfo's ad list directly, so the adapter must still be showing that
        // same list.
        String url = homeInfo.getAdList().get(position).getAdURL();
        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 导航到设备位置
     */
    public void navigateToDevice() {
        // A zero in any coordinate, whether the phone fix or the device position, counts as
        // unknown and produces a failure toast instead of a route.
        if (lon == 0 || lat == 0 || homeInfo.getLat() == 0 || homeInfo.getLon() == 0) {
            if (this.mContext != null) {
                Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
            }
        } else {

            // The device coordinates go through GeoUtil.convert first, while the phone fix from
            // the location client is used as it is.
            GeoUtil.LatLon devicePosion = GeoUtil.convert(new GeoUtil.LatLon(homeInfo.getLat(), homeInfo.getLon()));
            Poi start = new Poi("我的位置", new LatLng(lat, lon), "");
            Poi end = new Poi("设备位置", new LatLng(devicePosion.getLatitude(), devicePosion.getLongitude()), "");
            // Requests a driving route from the phone's fix to the device with no waypoint. The
            // callback object is given this fragment.
            AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
            AmapNaviPage.getInstance().showRouteActivity(mContext, params, new NewHomeNaviCallback(this));
        }
    }

    /**
     * 一键寻车：主界面"+"弹窗取得权限后调用，导航到设备位置
     */
    public void startFindCar() {
        navigateToDevice();
    }

    /**
     * 基本信息：行驶概述
     */
    public final void bindJourney() {
        // All three pages share one layout, so the same ids are looked up in each page. It then
        // fills mileage, average fuel and average speed for day, week and month. The pages come
        // from initJourneyPager, and showHomePage checks that they exist before calling this.
        dayMileageText = (TextView) this.journeyDay.findViewById(R.id.mileage);
        weekMileageText = (TextView) this.journeyWeek.findViewById(R.id.mileage);
        monthMileageText = (TextView) this.journeyMonth.findViewById(R.id.mileage);
        dayOilText = (TextView) this.journeyDay.findViewById(R.id.oil);
        weekOilText = (TextView) this.journeyWeek.findViewById(R.id.oil);
        monthOilText = (TextView) this.journeyMonth.findViewById(R.id.oil);
        daySpeedText = (TextView) this.journeyDay.findViewById(R.id.speed);
        weekSpeedText = (TextView) this.journeyWeek.findViewById(R.id.speed);
        monthSpeedText = (TextView) this.journeyMonth.findViewById(R.id.speed);
        dayMileageText.setText(homeInfo.getDayMileage());
        weekMileageText.setText(homeInfo.getWeekMileage());
        monthMileageText.setText(homeInfo.getMonthMileage());
        dayOilText.setText(homeInfo.getDayAvgOil());
        weekOilText.setText(homeInfo.getWeekAvgOil());
        monthOilText.setText(homeInfo.getMonthAvgOil());
        daySpeedText.setText(homeInfo.getDayAvgSpeed());
        weekSpeedText.setText(homeInfo.getWeekAvgSpeed());
        monthSpeedText.setText(homeInfo.getMonthAvgSpeed());
        // All three pages share one listener object built with this fragment.
        journeyDay.setOnClickListener(itemClickListener);
        journeyWeek.setOnClickListener(itemClickListener);
        journeyMonth.setOnClickListener(itemClickListener);
    }

    /**
     * 驾驶习惯分析
     */
    public final void bindScore() {
        // Views are looked up on every call, then the score and the four driving-event counts are
        // filled in.
        scoreText = (TextView) rootView.findViewById(R.id.tvScore);
        commentText = (TextView) rootView.findViewById(R.id.tvComment);
        overSpeedText = (TextView) rootView.findViewById(R.id.tvOverSpeed);
        stopAccOnText = (TextView) rootView.findViewById(R.id.tvStopAccOn);
        decelerateText = (TextView) rootView.findViewById(R.id.tvDecelerate);
        accelerateText = (TextView) rootView.findViewById(R.id.tvAccelerate);
        scoreIcon = (ImageView) rootView.findViewById(R.id.ivScore);
        scoreIcon1 = (ImageView) rootView.findViewById(R.id.ivScore1);
        scoreIcon2 = (ImageView) rootView.findViewById(R.id.ivScore2);
        scoreIcon3 = (ImageView) rootView.findViewById(R.id.ivScore3);
        scoreIcon4 = (ImageView) rootView.findViewById(R.id.ivScore4);
        scoreText.setText(String.valueOf(homeInfo.getMainGrade()));
        stopAccOnText.setText(String.valueOf(homeInfo.getStopAccOn()));
        overSpeedText.setText(String.valueOf(homeInfo.getOverSpeed()));
        decelerateText.setText(String.valueOf(homeInfo.getDecelerate()));
        accelerateText.setText(String.valueOf(homeInfo.getAccelerate()));
        // Each band excludes its lower end. Above 80 keeps all icons; 61–80 grays icon 4; 41–60
        // grays icons 3–4; 21–40 grays icons 2–4; 1–20 grays icons 1–4. A score of 0 or below
        // matches no band and leaves the comment text untouched. Icons 1–4 are first restored to
        // their layout backgrounds, then grayed per band.
        scoreIcon1.setBackgroundResource(R.drawable.drive_score_light);
        scoreIcon2.setBackgroundResource(R.drawable.drive_score_light);
        scoreIcon3.setBackgroundResource(R.drawable.drive_score_light);
        scoreIcon4.setBackgroundResource(R.drawable.drive_score_light);
        // For example, a score of 55 fails the tests for above 80 and above 60 and passes above
        // 40. Icons 3 and 4 turn gray, and icons 1 and 2 keep the light background.
        int score = Integer.valueOf(homeInfo.getMainGrade());
        if (score > 80) {
            commentText.setText("你是驾驶高手，真的不好意思再给你说驾驶技巧了。");
        } else if (score > 60) {
            scoreIcon4.setBackgroundResource(R.drawable.drive_score_gray);
            commentText.setText("高手如浮云，可你却挺开心，对吧？");
        } else if (score > 40) {
            scoreIcon3.setBackgroundResource(R.drawable.drive_score_gray);
            scoreIcon4.setBackgroundResource(R.drawable.drive_score_gray);
            commentText.setText("这里不是秋名山，别玩超速哦。");
        } else if (score > 20) {
            scoreIcon2.setBackgroundResource(R.drawable.drive_score_gray);
            scoreIcon3.setBackgroundResource(R.drawable.drive_score_gray);
            scoreIcon4.setBackgroundResource(R.drawable.drive_score_gray);
            commentText.setText("新手上路，慢行一步。");
        } else if (score > 0) {
            scoreIcon1.setBackgroundResource(R.drawable.drive_score_gray);
            scoreIcon2.setBackgroundResource(R.drawable.drive_score_gray);
            scoreIcon3.setBackgroundResource(R.drawable.drive_score_gray);
            scoreIcon4.setBackgroundResource(R.drawable.drive_score_gray);
            commentText.setText("你，应该坐副驾驶。");
        }
        // Clicks on the driving panel go to a listener object given this fragment.
        rootView.findViewById(R.id.llDrive).setOnClickListener(new ScoreClickListener(this));
    }

    /**
     * 显示地址和日期
     */
    @Override
    public void showHomePage(HomePageBean home) {
        // This is the main render path. It shows the content, sets the title to the object name,
        // copies the IMEI and device ids into the global user, saves the JSON, stops the spinner
        // and stores homeInfo. It then binds the service rows, status, score, address, mileage,
        // due dates, live stream, journey and ads. A global user must be held.
        if (contentView != null && emptyView != null) {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        actionBar.setTitle(home.getObjectName());
        GlobalUserInfo.getUserInfo().setImei(home.getImei());
        // Card info whose IMEI equals the new device's IMEI is dropped. Card info with a different
        // IMEI is kept.
        if (cardInfo != null) {
            if ((cardInfo.getResult().getImei().equals(home.getImei()))) {
                cardInfo = null;
            }
        }
        // The data is saved before homeInfo is set and before any binding, so loadCache has this
        // response even if a later step in this method throws.
        SpHelper.put("homecache", new Gson().toJson(home));
        GlobalUserInfo.getUserInfo().setDeviceStr(String.valueOf(home.getObjectId()), String.valueOf(home.getSsvid()), home.getSim());
        swipeRefresh.setRefreshing(false);
        homeInfo = home;
        repairLayout = (RelativeLayout) rootView.findViewById(R.id.ll_repair);
        insureLayout = (RelativeLayout) rootView.findViewById(R.id.ll_insure);
        inspectLayout = (RelativeLayout) rootView.findViewById(R.id.ll_inspect);
        // The three service rows share one listener object built with this fragment.
        repairLayout.setOnClickListener(this.listener);
        insureLayout.setOnClickListener(this.listener);
        inspectLayout.setOnClickListener(this.listener);

        bindBasicInfo();
        bindScore();
        // An empty location keeps whatever address text was shown before.
        if (!TextUtils.isEmpty(home.getLocation())) {
            addressText.setText(home.getLocation());
        }
        addressText.setOnClickListener(this);
        // A missing next-maintenance mileage shows 0.
        if (!TextUtils.isEmpty(home.getNextMaintainMileage())) {
            nextMaintainMileage.setText(home.getNextMaintainMileage());
        } else {
            nextMaintainMileage.setText("0");
        }
        //格式化日期
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(home.getNextInspecDate())) {
            try {
                // This is the difference from now in milliseconds. A future date rounds up to
                // whole days, so 1.2 days ahead shows 2. A date now or in the past rounds to the
                // nearest day with the expired prefix, so 1.6 days ago shows expired 2 and 0.3
                // days ago shows expired 0.
                long l = sd.parse(home.getNextInspecDate()).getTime() - new Date().getTime();//时间差
                if (l > 0) {
                    nextInspecDate.setText("" + (int) Math.ceil(l / (1000 * 60 * 60 * 24.0)));
                } else {
                    nextInspecDate.setText("过期" + Math.abs((int) Math.round(l / (1000 * 60 * 60 * 24.0))));
                }
            } catch (ParseException e) {
                // A date that does not match the pattern leaves the previous text, and only the
                // stack trace is printed.
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(home.getNextInsureDate())) {
            try {
                // Uses the same day arithmetic and rounding as the inspection date above.
                long l = sd.parse(home.getNextInsureDate()).getTime() - new Date().getTime();//时间差
                if (l > 0) {
                    nextInsureDate.setText("" + (int) Math.ceil(l / (1000 * 60 * 60 * 24.0)));
                } else {
                    nextInsureDate.setText("过期" + Math.abs((int) Math.round(l / (1000 * 60 * 60 * 24.0))));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //开始推流
        ((MainActivity3) getActivity()).addLivingStream(home.getSsvid());
        // The three journey pages exist only after initJourneyPager has run.
        if (this.journeyDay != null && this.journeyWeek != null && this.journeyMonth != null) {
            bindJourney();
        }
        bindAdList();
    }

    /**
     * 初始化viewpager及定位
     */
    public final void initJourneyPager() {
        // Inflates three pages from one layout without a parent, so the adapter can add them
        // itself. It links the tabs to the pager and sets the offscreen limit to the page count,
        // which keeps all three pages attached. It installs a one-item placeholder ad list and
        // then asks for location permissions.
        this.journeyViews = new ArrayList<>();
        this.journeyDay = getActivity().getLayoutInflater().inflate(R.layout.view_journey, null);
        this.journeyWeek = getActivity().getLayoutInflater().inflate(R.layout.view_journey, null);
        this.journeyMonth = getActivity().getLayoutInflater().inflate(R.layout.view_journey, null);
        this.journeyViews.add(this.journeyDay);
        this.journeyViews.add(this.journeyWeek);
        this.journeyViews.add(this.journeyMonth);
        this.pagerAdapter = new JourneyPagerAdapter(this.journeyViews);
        this.journeyPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.journeyPager);
        this.journeyPager.setOffscreenPageLimit(this.journeyViews.size());
        // A single empty ad bean fills the list until bindAdList puts in the real data.
        compaignAdapter = new CompaignAdapter(R.layout.item_compagin, Arrays.asList(new HomePageBean.AdListBean()), getActivity());
        this.compaignList.setAdapter(compaignAdapter);
        // The permission result goes to a callback object given this fragment. startLocation is
        // not called directly from here.
        this.requestPermission(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, new NewHomeLocationPermissionCallback(this));
    }

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The first fix with error code 0 stops the client, so each start yields one successful
        // reading; the fix is then stored and the weather is requested. Errors are only logged and
        // do not stop the client, so it keeps trying at the set interval.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationClient.stopLocation();
                lat = amapLocation.getLatitude();
                lon = amapLocation.getLongitude();
                if (GlobalUserInfo.getUserInfo() != null) {
                    // The presenter must already exist, created by an earlier refresh, visibility
                    // change or card-type result.
                    this.presenter.loadWeather(lat, lon);
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    public final void startLocation() {
        // Builds a fresh client and option on every call, using high-accuracy mode with a 2000 ms
        // interval. onDestroy destroys only the client held last.
        locationClient = new AMapLocationClient(getActivity());
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 绑定天气
     */
    @Override
    public void showWeather(WeatherBean weather) {
        // Stores the result and binds the weather views by id. It shows the panel and the city and
        // computes an average temperature. It then fills the range text, the condition, the icon
        // loaded through Glide, and four fuel prices.
        this.weatherInfo = weather;
        this.cityText = (TextView) rootView.findViewById(R.id.tv_city);
        this.temperatureText = (TextView) rootView.findViewById(R.id.tv_temperature);
        this.weatherText = (TextView) rootView.findViewById(R.id.tv_weather);
        this.weatherLayout = (LinearLayout) rootView.findViewById(R.id.ll_weather);
        this.weatherIcon = (ImageView) rootView.findViewById(R.id.iv_weather);
        this.avgTemperatureText = (TextView) rootView.findViewById(R.id.tvAvgTemperature);
        if (weather != null) {
            weatherLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(weather.getCity())) {
            cityText.setText(weatherInfo.getCity());
            cityText.setVisibility(View.VISIBLE);
        }
        int avgT = 0;
        // The temperature is split on " ~ " into two parts, and the last character of the second
        // part is removed as a unit sign. For example, "12 ~ 20℃" gives 12 and 20, whose average
        // 16 is shown as 16°. If the second part fails to parse, the first value is used for both.
        // Integer division truncates, so 12 and 19 give 15.
        String[] ts = weather.getTemperature().split(" ~ ");
        if (ts.length == 2) {
            int firsT = Integer.valueOf(ts[0]);
            int lastT;
            try {
                lastT = Integer.valueOf(ts[1].substring(0, ts[1].length() - 1));
            } catch (Exception e) {
                lastT = firsT;
            }
            avgT = (firsT + lastT) / 2;
        }
        // An average of 0 leaves the average text untouched. That happens for a range that
        // averages to zero and for one that did not split into two parts.
        if (avgT != 0) {
            this.avgTemperatureText.setText(avgT + "°");
            this.avgTemperatureText.setVisibility(View.VISIBLE);
        }
        temperatureText.setText(weatherInfo.getTemperature());
        weatherText.setText(weatherInfo.getWeather());
        com.bumptech.glide.Glide.with(getActivity()).load(weatherInfo.getWeather_icon_url()).into(weatherIcon);
        No90Price = (TextView) this.rootView.findViewById(R.id.No90Price);
        No93Price = (TextView) this.rootView.findViewById(R.id.No93Price);
        No97Price = (TextView) this.rootView.findViewById(R.id.No97Price);
        No0Price = (TextView) this.rootView.findViewById(R.id.No0Price);
        No0Price.setText(weather.getOilprice().getE0());
        No93Price.setText(weather.getOilprice().getE93());
        No97Price.setText(weather.getOilprice().getE97());
        No90Price.setText(weather.getOilprice().getE90());
    }

    @Override
    public void showHomePageError(String message) {
        // Does nothing when the fragment has no activity or mContext is unset. The toast appears
        // only for a logged-in user with an object id and a non-null message, while the spinner
        // stops in every attached case.
        if (this.getActivity() != null && this.mContext != null) {
            if (GlobalUserInfo.isLoggedIn() && !TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())) {
                if (message != null) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void showWeatherError(String message) {
    }

    @Override
    public void onIndexSelected(int position) {
    }

    /**
     * Serves the prebuilt page views it is given and never creates new ones. The same instances
     * are added and removed as pages attach and detach.
     */
    class JourneyPagerAdapter extends android.support.v4.view.PagerAdapter {
        public List<View> views;
        public List<String> titles;

        public JourneyPagerAdapter(List<View> views) {
            // Three fixed titles for day, week and month, matched to the page order by index.
            this.titles = Arrays.asList(new String[]{"本日","本周","本月"});
            this.views = views;
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added for this position.
            container.removeView(this.views.get(position));
        }

        /**
         * Each page view is added as it is and returned as its own key, which is why isViewFromObject
         * compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.views.get(position));
            return this.views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 3 or higher gets the fallback prompt title. With the three pages built in
            // initJourneyPager, every position has a real title.
            return position <= this.titles.size() - 1 ? this.titles.get(position) : "请设置title";
        }
    }


    /**
     * Field initializers run when the fragment is constructed, before onCreate. Both listener
     * objects are built once per instance with this fragment, before any view exists.
     */
    public View.OnClickListener listener = new VehicleServiceClickListener(this);

    public View.OnClickListener itemClickListener = new TripReportClickListener(this);
}
