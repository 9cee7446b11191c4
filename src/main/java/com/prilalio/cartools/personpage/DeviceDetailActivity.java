/*
 * Shows a paged list of alarm records for one device, filtered by alarm type. The device and the
 * alarm type are chosen through two tab headers that open one shared popup list. onCreate builds
 * the views and the popup, and initPopup requests the first 20 vehicles. The callback and listener
 * classes then work on the activity through the static accessors at the end, for example to store
 * the device list, the selected object id and the total page count. Alarm pages of PSIZE records
 * are loaded by loadAlarms and shown by showAlarms. pIndex, total, objectid and alarmTypeId
 * together decide which page is requested next.
 */
package com.prilalio.cartools.personpage;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.personpage.adapter.DevicesDetailAdapter;
import com.prilalio.cartools.personpage.adapter.PopDeviceAdapter;
import com.prilalio.cartools.personpage.bean.DeviceDetailBean;
import com.prilalio.cartools.personpage.bean.PopDeviceBean;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.net.ApiUrls;
import app.net.ServerApi;
import app.person.listener.DeviceDismissListener;
import app.person.listener.DeviceDetailCallback;
import app.person.listener.DevicePopupClickListener;
import app.person.listener.VehicleListCallback;
import app.util.DividerDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备动态
 */
public class DeviceDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Number of alarm records asked for per page by both refresh and load-more.
     */
    public static final int PSIZE = 10;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView mRecyclerView, popRecyclerView;
    public DevicesDetailAdapter mAdapter;
    public LinearLayout topBar;
    /**
     * Next alarm page to request, counted from 1; onRefresh resets it to 1 and nextPageIndex
     * advances it.
     */
    public int pIndex = 1;
    /**
     * Last page number that onLoadMoreRequested will request. The starting value 2 applies until
     * setTotalPages replaces it.
     */
    public int total = 2;
    /**
     * The starting value "0" is the id of the first, preselected entry in alarmItems.
     */
    public String alarmTypeId = "0";
    public RelativeLayout deviceTabLayout, alarmTabLayout;
    public View popContentView;
    /**
     * deviceItems is filled through setDeviceItems, while alarmItems is built in initPopup; the
     * popup adapter shows one of the two at a time.
     */
    public List<PopDeviceBean> deviceItems, alarmItems;
    public PopupWindow popupWindow;
    public PopDeviceAdapter popAdapter;
    public int tabIndex = 0;//0-->"设备"弹出，1-->"全部"弹出
    public TextView deviceTabText, alarmTabText;
    public ImageView deviceTabIcon, alarmTabIcon, emptyImage;
    public RotateAnimation animation, reverseAnimation;
    public int deviceTotal = 0, alarmTotal = 0;
    /**
     * Device whose alarms are loaded. While it is null, loadAlarms requests nothing.
     */
    public String objectid;
    public BaseQuickAdapter.OnItemClickListener popItemListener = new DevicePopupClickListener(this);

    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("设备动态");
        actionBar.setHomeButtonEnabled(true);

        mRecyclerView = ((RecyclerView) findViewById(R.id.recyclerView));
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refreshLayout));
        topBar = ((LinearLayout) findViewById(R.id.llTopBar));
        deviceTabLayout = ((RelativeLayout) findViewById(R.id.rlDevice));
        deviceTabLayout.setOnClickListener(this);
        alarmTabLayout = ((RelativeLayout) findViewById(R.id.rlAlarm));
        alarmTabLayout.setOnClickListener(this);
        deviceTabText = ((TextView) findViewById(R.id.tvDevice));
        alarmTabText = ((TextView) findViewById(R.id.tvAll));
        deviceTabIcon = ((ImageView) findViewById(R.id.ivDevice));
        alarmTabIcon = ((ImageView) findViewById(R.id.ivAll));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.custionactionbar_bg));
        emptyImage = ((ImageView) findViewById(R.id.ivEmpty));

        List<DeviceDetailBean.ResultBean.AlarmInfoBean> myItems = new ArrayList<>();

        mAdapter = new DevicesDetailAdapter(R.layout.item_devicedetail, myItems);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Turns a tab's arrow 180 degrees around its centre in 100 ms. setFillAfter keeps the
        // final angle after the animation ends, so the arrow stays flipped while the popup is
        // open.
        animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(100);

        // Continues from 180 to 360 degrees, which matches the starting orientation, so dimTab
        // returns the arrow to where it began without a jump.
        reverseAnimation = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setFillAfter(true);
        reverseAnimation.setDuration(100);
    }

    /**
     * Any index other than 0 is treated as the alarm tab; dimTab follows the same rule.
     */
    public final void highlightTab(int index) {
        if (index == 0) {
            deviceTabText.setTextColor(getResources().getColor(R.color.custionactionbar_bg));
            deviceTabIcon.startAnimation(animation);
        } else {
            alarmTabText.setTextColor(getResources().getColor(R.color.custionactionbar_bg));
            alarmTabIcon.startAnimation(animation);
        }

    }

    public final void dimTab(int index) {
        if (index == 0) {
            deviceTabText.setTextColor(0xff555555);
            deviceTabIcon.startAnimation(reverseAnimation);
        } else {
            alarmTabText.setTextColor(0xff555555);
            alarmTabIcon.startAnimation(reverseAnimation);
        }

    }

    public final void initPopup() {
        // The popup fills the whole window. clickView is part of its layout, and tapping it
        // dismisses the popup through onClick.
        popContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_devicesdetail, null, false);
        popContentView.findViewById(R.id.clickView).setOnClickListener(this);
        popupWindow = new PopupWindow(popContentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new DeviceDismissListener(this));

        popRecyclerView = ((RecyclerView) popContentView.findViewById(R.id.popRecyclerview));
        popRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        popRecyclerView.addItemDecoration(new DividerDecoration(mContext, 0, R.drawable.recycler_view_divider));
        popAdapter = new PopDeviceAdapter(R.layout.item_pop_device, new ArrayList<PopDeviceBean>());
        popAdapter.setOnItemClickListener(popItemListener);
        popRecyclerView.setAdapter(popAdapter);

        // Requests the first page of up to 20 vehicles. deviceItems stays unset until that result
        // is stored through setDeviceItems.
        loadDevices(1, 20);

        // Each entry pairs an alarm type id with its label. The first entry, with id "0" and the
        // selected flag set, matches the default alarmTypeId.
        alarmItems = new ArrayList<>();
        alarmItems.add(new PopDeviceBean("0", "全部", 1, true));
        alarmItems.add(new PopDeviceBean("100", "启动熄火", 1, false));
        alarmItems.add(new PopDeviceBean("200", "远程抓拍", 1, false));
        alarmItems.add(new PopDeviceBean("300", "驾驶行为分析", 1, false));
        alarmItems.add(new PopDeviceBean("1040", "围栏告警", 1, false));
        alarmItems.add(new PopDeviceBean("1000", "SOS报警", 1, false));
        alarmItems.add(new PopDeviceBean("1077", "车辆故障", 1, false));
        alarmItems.add(new PopDeviceBean("1003", "震动告警", 1, false));
        alarmItems.add(new PopDeviceBean("1006", "低电告警", 1, false));
        alarmItems.add(new PopDeviceBean("1002", "断电告警", 1, false));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that clicks handled by the base class still reach it before
        // the tab cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlDevice://显示设备列表
                // Each tab has three cases. If the popup is hidden, it is filled with this tab's
                // list, shown under the tab text and the tab is highlighted. If it is open on this
                // tab, it closes. If it is open on the other tab, the list is swapped in place and
                // the highlight moves, while the popup stays under the tab that opened it.
                if (!popupWindow.isShowing()) {
                    popAdapter.setNewData(deviceItems);
                    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    popupWindow.showAsDropDown(deviceTabText);
                    tabIndex = 0;
                    highlightTab(0);
                } else {
                    if (tabIndex == 0) {//如果popwindow已经在显示状态,再次点击列表则消失哦~
                        popupWindow.dismiss();
                    } else {
                        tabIndex = 0;
                        popAdapter.setNewData(deviceItems);
                        highlightTab(0);
                        dimTab(1);
                    }
                }
                break;
            case R.id.rlAlarm://显示报警类型列表
                if (!popupWindow.isShowing()) {
                    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    popupWindow.showAsDropDown(alarmTabText);
                    tabIndex = 1;
                    popAdapter.setNewData(alarmItems);
                    highlightTab(1);
                } else {
                    if (tabIndex == 1) {//如果popwindow已经在显示状态,再次点击列表则消失哦~
                        popupWindow.dismiss();
                    } else {
                        tabIndex = 1;
                        popAdapter.setNewData(alarmItems);
                        highlightTab(1);
                        dimTab(0);
                    }
                }
                break;
            case R.id.clickView:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        initView();
        initPopup();

    }

    public final void loadDevices(int pIndex, int pSize) {
        // The progress dialog is shown before the request is sent, and VehicleListCallback
        // receives the result together with this activity.
        showProgressDialog("设备动态获取中");
        ServerApi.loadVehicleList(pIndex, pSize, new VehicleListCallback(this));
    }


    public final void loadAlarms(String objectId, String alarmTypeId, int pageIndex, int pageSize) {
        // Returns without a request when no device has been chosen yet, for example on a pull to
        // refresh before the vehicle list has arrived. DeviceDetailCallback receives any result.
        if (objectId == null) return;
        ServerApi.loadAlarmInfo(objectId, alarmTypeId, pageIndex, pageSize, new DeviceDetailCallback(this));
    }

    public final void showAlarms(List<DeviceDetailBean.ResultBean.AlarmInfoBean> alarms) {
        // On page 1 the list is replaced and scrolled to the top. Later pages are appended and the
        // load-more footer is marked complete. For example, once pIndex is 2, the next result is
        // added below the first ten records.
        if (pIndex == 1) {
            mAdapter.setNewData(alarms);
            mRecyclerView.scrollToPosition(0);
        } else {
            mAdapter.addData(alarms);
            mAdapter.loadMoreComplete();
        }
        // The refresh spinner stops in both cases.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        pIndex = 1;
        loadAlarms(objectid, alarmTypeId, pIndex, PSIZE);
        // The spinner stays on only when a request is sent. showAlarms switches it off again.
        refreshLayout.setRefreshing(objectid != null);
    }

    @Override
    public void onLoadMoreRequested() {
        // With total set to 3, pages 1 to 3 are requested in turn. Once pIndex reaches 4, the
        // adapter is told there is no more data.
        if (pIndex <= total) {
            loadAlarms(objectid, alarmTypeId, pIndex, PSIZE);
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because mAdapter is given only AlarmInfoBean items.
        DeviceDetailBean.ResultBean.AlarmInfoBean bean = (DeviceDetailBean.ResultBean.AlarmInfoBean) adapter.getData().get(position);
        Intent intent = new Intent(mContext, BrowserActivity.class);
        // The detail page receives the record id, the alarm type and the current object id as
        // query parameters. The millisecond timestamp makes the URL differ on every open.
        intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/wxpage/infos/infoDetails.html?" +
                "RecId=" + bean.getAlarmID() + "&alarmType=" + bean.getAlarmTypeID() + "&objectID=" +
                objectid + "&timestap=" + new Date().getTime());
        startActivity(intent);
    }

    // 供回调类访问的静态方法
    public static SwipeRefreshLayout getRefreshLayout(DeviceDetailActivity a) { return a.refreshLayout; }
    public static ImageView getEmptyImage(DeviceDetailActivity a) { return a.emptyImage; }
    public static RecyclerView getRecyclerView(DeviceDetailActivity a) { return a.mRecyclerView; }
    /**
     * Sets the upper bound that onLoadMoreRequested checks.
     */
    public static void setTotalPages(DeviceDetailActivity a, int total) { a.total = total; }
    public static void showAlarmsOf(DeviceDetailActivity a, List<DeviceDetailBean.ResultBean.AlarmInfoBean> alarms) { a.showAlarms(alarms); }
    /**
     * Advances the page used by the next load-more request and by the page-1 check in showAlarms.
     */
    public static void nextPageIndex(DeviceDetailActivity a) { a.pIndex++; }
    public static Context getContext(DeviceDetailActivity a) { return a.mContext; }
    /**
     * These context getters and getContext all return the same mContext.
     */
    public static Context getLoadContext(DeviceDetailActivity a) { return a.mContext; }
    public static Context getAlarmContext(DeviceDetailActivity a) { return a.mContext; }
    public static Context getPopContext(DeviceDetailActivity a) { return a.mContext; }
    public static Context getDeviceContext(DeviceDetailActivity a) { return a.mContext; }
    public static void dimTabOf(DeviceDetailActivity a, int index) { a.dimTab(index); }
    public static int getTabIndex(DeviceDetailActivity a) { return a.tabIndex; }
    public static int getDeviceTotal(DeviceDetailActivity a) { return a.deviceTotal; }
    public static void setDeviceTotal(DeviceDetailActivity a, int deviceTotal) { a.deviceTotal = deviceTotal; }
    public static int getAlarmTotal(DeviceDetailActivity a) { return a.alarmTotal; }
    public static void setAlarmTotal(DeviceDetailActivity a, int alarmTotal) { a.alarmTotal = alarmTotal; }
    public static List<PopDeviceBean> getDeviceItems(DeviceDetailActivity a) { return a.deviceItems; }
    /**
     * Replaces the list that the device tab shows the next time it is opened or switched to.
     */
    public static void setDeviceItems(DeviceDetailActivity a, List<PopDeviceBean> items) { a.deviceItems = items; }
    public static List<PopDeviceBean> getAlarmItems(DeviceDetailActivity a) { return a.alarmItems; }
    public static TextView getDeviceTabText(DeviceDetailActivity a) { return a.deviceTabText; }
    public static TextView getAlarmTabText(DeviceDetailActivity a) { return a.alarmTabText; }
    /**
     * This setter and setObjectId only store the value. New alarms appear only after a later
     * loadAlarms call.
     */
    public static void setAlarmTypeId(DeviceDetailActivity a, String alarmTypeId) { a.alarmTypeId = alarmTypeId; }
    public static void setObjectId(DeviceDetailActivity a, String objectid) { a.objectid = objectid; }
    public static PopupWindow getPopupWindow(DeviceDetailActivity a) { return a.popupWindow; }
    public static LinearLayout getTopBar(DeviceDetailActivity a) { return a.topBar; }
}
