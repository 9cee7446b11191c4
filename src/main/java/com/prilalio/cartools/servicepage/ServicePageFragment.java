/*
 * Fragment for the service tab. It shows a banner carousel of ads, tiles that open web pages or
 * the oil recharge screen, and contact-number rows that dial after a CALL_PHONE permission
 * request. onRefresh starts ServicePresenter's load and ServerApi.loadObjectEx with the user's
 * object id. loadCachedServiceInfo replays the last JSON stored under servicecache through
 * showServiceInfo. That method rewrites the cache, rebuilds the banner and calls
 * fillContactButtons. EventBus registration runs from onCreate to onDestroy, and two refresh
 * messages re-run onRefresh.
 */
package com.prilalio.cartools.servicepage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.car.OilRechargeActivity;
import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.servicepage.bean.ServiceInfoBean;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.VerticalSwipeRefreshLayout;
import com.prilalio.kkcar.R;

import app.net.ApiUrls;
import app.event.BusEvent;
import app.fragment.tasks.IndexSelectListener;
import app.net.ServerApi;
import app.servicepage.AdPagerAdapter;
import app.servicepage.CallTypeDialogAction;
import app.servicepage.ContactTelCallback;
import app.servicepage.ServiceEntryClickListener;
import app.service.presenter2.ServicePresenter;
import app.service.view2.ServiceView;
import app.car.core.util.BannerPageTransformer;
import app.util.SpHelper;

import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServicePageFragment extends BaseFragment implements IndexSelectListener, ServiceView,
        SwipeRefreshLayout.OnRefreshListener {

    public FrameLayout viewPagerContainer;
    public VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Ad entries from the last info passed to showServiceInfo, exposed through getList.
     */
    public List<ServiceInfoBean.ResultBean.AdListBean> list;
    public BannerComponent bannerCarousel;
    public View mView;

    public Indicator indicator;
    public ServicePresenter presenter;
    public Context mContext;
    public CustomActionBar actionBar;
    public RelativeLayout s4Layout;
    public RelativeLayout insureLayout;
    public RelativeLayout phoneLayout;
    public RelativeLayout rescueLayout;

    // 1 4S店 2急救电话 3保险电话
    public TextView s4Text;
    public TextView insureText;
    public TextView phoneText;
    /**
     * This class reads this field only in the rescue click, before dialing type 4.
     * getJinjiPhoneText exposes it.
     */
    public TextView jinjiPhoneText;

    public LinearLayout baodianLayout;
    public LinearLayout gujiaLayout;
    public LinearLayout daijiaLayout;
    public LinearLayout youkaLayout;
    public LinearLayout zixunLayout;
    public LinearLayout weizhangLayout;

    public ViewPager bannerViewPager;
    /**
     * Created once as a field, so every BannerComponent built in showServiceInfo reuses the same
     * adapter.
     */
    public IndicatorViewPager.IndicatorViewPagerAdapter bannerAdapter = new AdPagerAdapter(this);

    /**
     * Set by showServiceInfo before fillContactButtons reads its tel list. Still null until the
     * first non-null info arrives.
     */
    public ServiceInfoBean serviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration outlives the view. onMessageEvent calls onRefresh, which uses the view
        // fields set in initView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.fragment_service_page, container, false);
        // The presenter must exist before onRefresh, which skips the presenter load when it is
        // null. initView must run first too, because onRefresh touches the refresh layout, the
        // banner container and the contact rows.
        presenter = new ServicePresenter(this);
        initView();
        refreshLayout.setRefreshing(true);
        onRefresh();
        // Cached info is shown only for a logged-in user with an object id, and it may appear
        // before the network reply.
        if (GlobalUserInfo.isLoggedIn() && !TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())) {
            loadCachedServiceInfo();
        }
        return mView;
    }

    /**
     * 拿到缓存数据
     */
    public final void loadCachedServiceInfo() {
        // A null result means nothing is cached. If the last write was for null info, Gson stored
        // the text null and fromJson returns null again, so showServiceInfo only re-caches it.
        String serviceCached = SpHelper.getString("servicecache");
        if (serviceCached != null) {
            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
            ServiceInfoBean serviceInfo = jsonParser.fromJson(serviceCached, ServiceInfoBean.class);
            showServiceInfo(serviceInfo);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public final void initView() {
        actionBar = (CustomActionBar) mView.findViewById(R.id.customactionbar);
        actionBar.setTitle("服务");
        viewPagerContainer = (FrameLayout) mView.findViewById(R.id.fl_viewpager);
        baodianLayout = (LinearLayout) mView.findViewById(R.id.ll_baodian);
        gujiaLayout = (LinearLayout) mView.findViewById(R.id.ll_gujia);
        daijiaLayout = (LinearLayout) mView.findViewById(R.id.ll_daijia);
        youkaLayout = (LinearLayout) mView.findViewById(R.id.ll_youka);
        zixunLayout = (LinearLayout) mView.findViewById(R.id.ll_zixun);
        weizhangLayout = (LinearLayout) mView.findViewById(R.id.ll_weizhang);
        refreshLayout = (VerticalSwipeRefreshLayout) mView.findViewById(R.id.refresh_service);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.custionactionbar_bg));

        s4Layout = (RelativeLayout) mView.findViewById(R.id.rl_4s);
        insureLayout = (RelativeLayout) mView.findViewById(R.id.rl_insure);
        phoneLayout = (RelativeLayout) mView.findViewById(R.id.rl_phone);
        rescueLayout = (RelativeLayout) mView.findViewById(R.id.rl_rescue);

        s4Text = (TextView) mView.findViewById(R.id.tv_4s);
        insureText = (TextView) mView.findViewById(R.id.tv_insure);
        phoneText = (TextView) mView.findViewById(R.id.tv_phone);
        jinjiPhoneText = (TextView) mView.findViewById(R.id.tv_jinjiphone);

        // Only the tiles get listeners here. Contact rows get theirs from fillContactButtons or
        // onActivityResult once a number is known.
        baodianLayout.setOnClickListener(this);
        gujiaLayout.setOnClickListener(this);
        daijiaLayout.setOnClickListener(this);
        youkaLayout.setOnClickListener(this);
        zixunLayout.setOnClickListener(this);
        weizhangLayout.setOnClickListener(this);
    }


    /**
     * Wraps the type in CallTypeDialogAction and hands it to requestPermission with CALL_PHONE.
     * Besides the three codes noted at the text fields, onClick passes 4 for the rescue row.
     */
    public void callPhone(final int type) {
        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, new CallTypeDialogAction(this, type));
    }

    /**
     * Acts only on request code 100 with a phone extra. Result 100 fills the insurance row, 101
     * the 4S row, and any other result the phone row; the filled row becomes clickable. Example:
     * request 100, result 101 and a phone value set s4Text, and a later tap on s4Layout calls
     * callPhone(1).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String phone = data.getStringExtra("phone");
            if (100 == requestCode && phone != null) {
                if (100 == resultCode) {
                    insureText.setText(phone);
                    insureLayout.setOnClickListener(this);
                } else if (101 == resultCode) {
                    s4Text.setText(phone);
                    s4Layout.setOnClickListener(this);
                } else {
                    phoneText.setText(phone);
                    phoneLayout.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The BrowserActivity intent is built up front but only started by the cases that add a
        // url.
        Intent intent = new Intent(mContext, BrowserActivity.class);
        switch (v.getId()) {
            // Ad views carry their target url in their tag.
            case R.id.cartour_ad:
                intent.putExtra("url", (String) v.getTag());
                startActivity(intent);
                break;
            case R.id.empty_view:
                if (!GlobalUserInfo.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_4s:
                callPhone(1);
                break;
            case R.id.rl_insure:
                callPhone(3);
                break;
            case R.id.rl_phone:
                callPhone(2);
                break;
            case R.id.rl_rescue:
                // The rescue row dials only when its text differs from the not-set placeholder.
                if (!jinjiPhoneText.getText().equals("未设置")) {
                    callPhone(4);
                }
                break;
            case R.id.ll_baodian:
                intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/driveRules/rules_headline.html");
                startActivity(intent);
                break;
            case R.id.ll_gujia:
                intent.putExtra("url", "http://www.che300.com/maigu");
                startActivity(intent);
                break;
            case R.id.ll_daijia:
                intent.putExtra("url", "http://common.diditaxi.com.cn/general/webEntry?maptype=wgs&channel=101&biz=5#/");
                startActivity(intent);
                break;
            case R.id.ll_youka:
                // Assumes the host activity is MainActivity3; its isclickable result gates the
                // recharge screen.
                if (((MainActivity3) getActivity()).isclickable()) {
                    Intent intent2 = new Intent(mContext, OilRechargeActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.ll_zixun:
                intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/activity/carInfo.aspx");
                startActivity(intent);
                break;
            case R.id.ll_weizhang:
                intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/wxpage/service/illegalsearch.aspx");
                startActivity(intent);
                break;
            case R.id.rl_card:
                intent.putExtra("url", ApiUrls.apiBaseUrl + "html/terminal/searchsims.aspx?fromapp=h5&iccid=");
                startActivity(intent);
                break;
        }
    }

    /**
     * This can run before showServiceInfo has created a carousel, hence the null check.
     * showServiceInfo then checks getUserVisibleHint itself to start autoplay.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (bannerCarousel != null) {
            if (isVisibleToUser) {
                bannerCarousel.startAutoPlay();
            } else {
                bannerCarousel.stopAutoPlay();
            }
        }
    }

    @Override
    public void onRefresh() {
        // loadServiceInfo runs with the object id even when it is empty, since it only rejects
        // null. The presenter load needs a non-empty id.
        if (GlobalUserInfo.getUserInfo() != null) {
            loadServiceInfo(GlobalUserInfo.getUserInfo().getObjectidStr());
            if (!TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getObjectidStr())
                    && presenter != null) {
                presenter.loadServiceInfo(GlobalUserInfo.getUserInfo().getObjectidStr());
                viewPagerContainer.setVisibility(View.VISIBLE);
            } else {
                // With no usable id, the spinner stops, the banner hides, and the three rows show
                // the placeholder with no listener.
                refreshLayout.setRefreshing(false);
                viewPagerContainer.setVisibility(View.GONE);
                s4Layout.setOnClickListener(null);
                s4Text.setText("未设置");
                phoneLayout.setOnClickListener(null);
                phoneText.setText("未设置");
                insureLayout.setOnClickListener(null);
                insureText.setText("未设置");
            }
        } else {
            refreshLayout.setRefreshing(false);
            viewPagerContainer.setVisibility(View.GONE);
            s4Layout.setOnClickListener(null);
            s4Text.setText("未设置");
            phoneLayout.setOnClickListener(null);
            phoneText.setText("未设置");
            insureLayout.setOnClickListener(null);
            insureText.setText("未设置");
        }
    }

    /**
     * Only null is rejected, so an empty id still sends the ServerApi request with
     * ContactTelCallback.
     */
    public final void loadServiceInfo(String objectid) {
        if (objectid == null) {
            return;
        } else {
            ServerApi.loadObjectEx(objectid, new ContactTelCallback(ServicePageFragment.this));
        }
    }

    /**
     * 填充联系电话
     */
    public final void fillContactButtons() {
        // Rows are matched by each entry's name. An entry with an empty number gets
        // emptyClickListener and the placeholder, and unmatched names are ignored. A row with no
        // entry keeps its previous text and listener. The rescue row is always made clickable, and
        // onClick guards it.
        List<ServiceInfoBean.ResultBean.TelListBean> telList = serviceInfo.getResult().getTelList();
        for (ServiceInfoBean.ResultBean.TelListBean tel : telList) {
            if ("4S店".equals(tel.getName())) {
                if (TextUtils.isEmpty(tel.getTel())) {
                    s4Layout.setOnClickListener(emptyClickListener);
                    s4Text.setText("未设置");
                } else {
                    s4Text.setText(tel.getTel());
                    s4Layout.setOnClickListener(this);
                }
            } else if ("保险号码".equals(tel.getName())) {
                if (TextUtils.isEmpty(tel.getTel())) {
                    insureLayout.setOnClickListener(emptyClickListener);
                    insureText.setText("未设置");
                } else {
                    insureText.setText(tel.getTel());
                    insureLayout.setOnClickListener(this);
                }
            } else if ("紧急救援".equals(tel.getName())) {
                if (TextUtils.isEmpty(tel.getTel())) {
                    phoneLayout.setOnClickListener(emptyClickListener);
                    phoneText.setText("未设置");
                } else {
                    phoneText.setText(tel.getTel());
                    phoneLayout.setOnClickListener(this);
                }
            }
        }
        rescueLayout.setOnClickListener(this);
    }

    /**
     * Field initializers run at construction, so this listener exists before any
     * fillContactButtons call.
     */
    public View.OnClickListener emptyClickListener = new ServiceEntryClickListener(this);

    @Override
    public void showServiceInfo(ServiceInfoBean serviceInfo) {
        // The cache is written before the null check, so a null argument replaces the cache with
        // the JSON text null.
        SpHelper.putString("servicecache",
                new com.google.gson.Gson().toJson(serviceInfo));
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (serviceInfo != null) {
            this.serviceInfo = serviceInfo;
            list = serviceInfo.getResult().getAdList();
            // Views are looked up on each call. The old carousel's autoplay is stopped before it
            // is replaced, so two timers never drive the same ViewPager.
            bannerViewPager = (ViewPager) mView.findViewById(R.id.banner_viewPager);
            bannerViewPager.setPageTransformer(false, new BannerPageTransformer());
            // A negative page margin of 7 pixels lets neighbouring pages overlap under
            // BannerPageTransformer. An offscreen limit of 3 keeps three pages alive on each side.
            bannerViewPager.setPageMargin(-7);
            bannerViewPager.setOffscreenPageLimit(3);
            indicator = (Indicator) mView.findViewById(R.id.banner_indicator);
            if (bannerCarousel != null) {
                bannerCarousel.stopAutoPlay();
            }
            bannerCarousel = new BannerComponent(indicator, bannerViewPager, false);
            bannerCarousel.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();
            // Autoplay advances every 2500 milliseconds, and starts only while the fragment is
            // visible to the user.
            bannerCarousel.setAutoPlayTime(2500);
            if (getUserVisibleHint()) {
                bannerCarousel.startAutoPlay();
            }
            fillContactButtons();
        }
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void showError(String err) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onMessageEvent(BusEvent busEvent) {
        // Only the user-info refresh and main-pager refresh messages trigger onRefresh, and all
        // others are ignored. With the default thread mode this runs on the posting thread while
        // onRefresh touches views.
        String message = busEvent.message;
        if (message.equals("event_message_refresh_userinfo") ||
                message.equals("event_message_refresh_main_pagers")) {
            onRefresh();
        }
    }

    /**
     * Read-only accessors for the ad list and the contact text views.
     */
    public List<ServiceInfoBean.ResultBean.AdListBean> getList() {
        return list;
    }

    public TextView getS4Text() {
        return s4Text;
    }

    public TextView getInsureText() {
        return insureText;
    }

    public TextView getPhoneText() {
        return phoneText;
    }

    public TextView getJinjiPhoneText() {
        return jinjiPhoneText;
    }
}
