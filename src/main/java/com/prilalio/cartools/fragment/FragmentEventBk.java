/*
 * Shows a server-backed, paged list of events with pull-to-refresh, footer load-more, event-type
 * filtering, collecting, sharing and inline video. onCreateView builds the views and list
 * callback, then loads data. Every request goes through onRefresh or onFooterViewRefresh to
 * requestEventPage. The reply lands in EventListCallback, which hands the page to applyEventList.
 * refreshMode is the shared state that ties these steps together: it is set before a request and
 * reset to -1 when the reply or failure arrives. Events with no address are reverse-geocoded
 * through GeocodeSearch, and the results are cached in positionMapList.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.CollectionActivity;
import com.prilalio.cartools.activity.FileManagerActivity2;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.PositionMapInfo;
import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBarFragmentEvent;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.EventTypeChangePopupWindow;
import com.prilalio.cartools.widget.FooterView;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.adapter.LegacyEventListAdapter;
import app.event.BusEvent;
import app.net.ServerApi;
import app.net.VolleyHelper;
import app.net.callback.BaseCallback;
import app.download.task.DownloadManager;
import app.fragment.tasks.IndexSelectListener;
import app.fragment.tasks.EventBkLoadTask;
import app.fragment.tasks.EventBkSaveTask;
import app.fragment.tasks.EventBkLoveToggle;
import app.share.media.EventShareHelper;
import app.util.ToastUtil;
import app.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the one handler for the swipe, footer, scroll, pager-index, geocoder,
 * adapter-action, share-dialog, type-popup, action-bar and full-screen callbacks, so all of them
 * share the fields below.
 */
public class FragmentEventBk extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, FooterView.FooterViewRefreshListener,
        ListView.OnScrollListener, IndexSelectListener,
        GeocodeSearch.OnGeocodeSearchListener, LegacyEventListAdapter.LegacyActionListener,
        ShareDialog.ShareClickListener, EventTypeChangePopupWindow.EventTypeSelectListener,
        CustomActionBarFragmentEvent.FragmentEventListener, IjkVideoViewOldFullScreen.FullScreenListener {
    public Context mContext;
    /**
     * Server total from the "count" field of the last successful list response;
     * updateFooterVisibility compares it with the number of loaded events.
     */
    public int totalCount = 0;
    public int resultOffset = 0;
    public List<EventInfo> eventList;/* 事件列表 */
    /**
     * Page parsed from the latest response before it is merged. JSON.parseArray replaces this list
     * object on every success, so other code must not keep a reference to an old one.
     */
    public List<EventInfo> pendingEventList;
    /**
     * Cache of coordinate-to-address pairs, matched with PositionMapInfo.equals by
     * fillMissingAddresses and onRegeocodeSearched.
     */
    public List<PositionMapInfo> positionMapList;
    public View rootView;
    public PrilaLioSwipeRefreshLayout refreshLayout;
    public ListView mListView;
    public FooterView footerView;
    public LegacyEventListAdapter mAdapter;
    public EventListCallback listCallback;
    public EmptyView emptyView;
    public GeocodeSearch geocodeSearch;
    /**
     * Compared with the selected pager index in onIndexSelect; stays 0 when no arguments were
     * supplied.
     */
    public int mPosition;// index select需要这个position

    /**
     * Every request path sets a non-idle value, and every reply or failure path in
     * EventListCallback returns it to -1. Scroll-triggered loading only starts at -1, so a path
     * that failed to reset it would stop all further paging.
     */
    public int refreshMode = -1;// -1空闲状态，可以加载更多，0主动刷新，1下拉刷新，2加载更多
    /**
     * Used as the Volley request tag, so refresh can cancel outstanding list requests from this
     * fragment.
     */
    public String logTag = FragmentEventBk.class.getSimpleName();
    /**
     * Sent with every page request; it changes only through onEventTypeSelected.
     */
    public int eventType = 0;// 事件类型
    public CustomActionBarFragmentEvent actionBar;
    public EventTypeChangePopupWindow eventTypePopup;
    public ShareDialog shareDialog;
    /**
     * Index of the event the share dialog was opened for, or -1 when none; it is read by
     * onShareClick and the share-result bus event.
     */
    public int sharePosition = -1;

    /**
     * The position stored in the arguments is read back into mPosition by onCreate.
     */
    public static FragmentEventBk getInstance(int position) {
        FragmentEventBk fragment = new FragmentEventBk();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for an instance not built by getInstance; the exception is
        // swallowed, so mPosition keeps its default of 0.
        try {
            mPosition = getArguments().getInt("position");
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event, container, false);
        mContext = getActivity();
        // EventBus throws if the same subscriber registers twice, so the check covers a view
        // recreated without onDestroy running in between.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Order matters: initView creates the lists and views that the callback, geocoder and
        // loadInitialData all use.
        initView();
        initListCallback();
        initGeocodeSearch();
        loadInitialData();
        return rootView;
    }

    /**
     * When called from onCreateView, initView has just created positionMapList empty, so
     * EventBkLoadTask runs; the direct request happens only when the cache already holds entries.
     */
    public final void loadInitialData() {
        if (positionMapList.size() == 0) {
            new EventBkLoadTask(this).execute();
        } else {
            requestEventsIfLoggedIn();
        }
    }

    /**
     * Handles replies to requestEventPage. Each failure path stops the refresh indicator, shows a
     * toast and resets refreshMode to -1, so the next pull or footer load can start.
     */
    private class EventListCallback extends BaseCallback {
        @Override
        public void onStart2() {
            refreshLayout.postDelayedRefresh();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            refreshMode = -1;
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            refreshLayout.postDelayedRefresh();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            refreshMode = -1;
        }

        @Override
        public void onResponse(JSONObject result) {
            // The expected reply has "error", "reason" and "result" with "count" and "eventlist".
            // A missing key throws JSONException and ends in the generic request-error path below.
            try {
                int error = result.getInt("error");
                String reason = result.getString("reason");
                if (error == 0) {// 成功
                    JSONObject jo = result.getJSONObject("result");
                    totalCount = jo.getInt("count");
                    pendingEventList.clear();
                    resultOffset = 0;
                    pendingEventList = JSON.parseArray(jo.getJSONArray("eventlist").toString(), EventInfo.class);

                    // Each parsed event gets a file name derived from its ori_video_path and is
                    // synced with the DownloadManager singleton before it is shown.
                    if (pendingEventList != null) {
                        for (int i = 0; i < pendingEventList.size(); i++) {
                            EventInfo eventInfo = pendingEventList.get(i);

                            eventInfo.setFilename(FileUtils.getFileName(eventInfo.getOri_video_path()));
                            DownloadManager downloadManager = DownloadManager.getInstance(mContext);
                            downloadManager.syncWithEventInfo(eventInfo);
                        }
                    }

                    applyEventList(totalCount, pendingEventList);
                } else if (error == 2) {
                    applyEventList(totalCount, new ArrayList<EventInfo>());
                    refreshLayout.postDelayedRefresh();
                    ToastUtil.showShortToast(mContext, reason);
                    refreshMode = -1;
                } else {
                    refreshLayout.postDelayedRefresh();
                    ToastUtil.showShortToast(mContext, reason);
                    refreshMode = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                refreshLayout.postDelayedRefresh();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
                refreshMode = -1;
            }
        }
    }

    /**
     * The reply is merged according to refreshMode. Modes 0 and 1 replace the list, and mode 0
     * also scrolls to the top; mode 2 appends. Example: 10 loaded plus a page of 10 gives 20, and
     * with a total of 25 the footer stays; the next page of 5 gives 25 and hides it. At -1 the
     * list is left untouched, but the indicator still stops and the empty view updates. The
     * parameter shadows the field.
     */
    public final void applyEventList(int totalCount, List<EventInfo> partialEvents) {
        refreshLayout.postDelayedRefresh();

        if (refreshMode == 0) {// 主动刷新
            eventList.clear();
            eventList.addAll(partialEvents);
            // Filling cached addresses before notifyDataSetChanged lets them appear in the same
            // redraw.
            fillMissingAddresses();
            mAdapter.notifyDataSetChanged();
            updateFooterVisibility(totalCount);
            mListView.setSelection(0);
            refreshMode = -1;
        } else if (refreshMode == 1) {// 下拉刷新
            eventList.clear();
            eventList.addAll(partialEvents);
            fillMissingAddresses();
            mAdapter.notifyDataSetChanged();
            updateFooterVisibility(totalCount);
            refreshMode = -1;
        } else if (refreshMode == 2) {// 上拉加载更多
            eventList.addAll(partialEvents);
            fillMissingAddresses();
            mAdapter.notifyDataSetChanged();
            updateFooterVisibility(totalCount);
            refreshMode = -1;
        }

        emptyView.updateRefreshEnabled();
    }

    /**
     * For each event with an empty address, a cached coordinate match copies the address at once.
     * Otherwise the coordinate is queued once, so several events at one point cause a single
     * reverse-geocode request. Results come back later in onRegeocodeSearched. Each event's
     * getPos() is dereferenced, so it must not be null.
     */
    public final void fillMissingAddresses() {
        List<PositionMapInfo> queue = new ArrayList<>();
        for (int i = 0; i < eventList.size(); i++) {
            EventInfo eventInfo = eventList.get(i);
            if (TextUtils.isEmpty(eventInfo.getAddress())) {// 地址为空时
                PositionMapInfo temp = new PositionMapInfo(eventInfo.getPos().getLat(), eventInfo.getPos().getLng());
                // contains and the loop that follows both rely on PositionMapInfo.equals to find
                // the same entry.
                if (positionMapList.contains(temp)) {// PositionMap中有则直接取用，没有则加载
                    for (int j = 0; j < positionMapList.size(); j++) {
                        if (positionMapList.get(j).equals(temp)) {
                            eventInfo.setAddress(positionMapList.get(j).getAddress());
                            break;
                        }
                    }
                } else {
                    if (!queue.contains(temp))
                        queue.add(temp);
                }
            }
        }
        for (int i = 0; i < queue.size(); i++) {
            PositionMapInfo temp = queue.get(i);
            // Raw coordinates are converted with SystemUtil.gpsToLatLon before the query, with a
            // radius of 200. onRegeocodeSearched applies the same conversion to match results
            // back, so the two must stay in step.
            RegeocodeQuery query = new RegeocodeQuery(SystemUtil.gpsToLatLon(temp.getLat(), temp.getLng(), mContext), 200,
                    "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    public final void updateFooterVisibility(int totalCount) {
        // Matches the page size of 10 in requestEventPage. The footer shows only while the server
        // total exceeds both one page and the number loaded: totalCount 25 with 10 loaded shows it.
        int count = 10;
        if (totalCount > count && totalCount > eventList.size()) {// 总数超过count条时可加载更多
            footerView.setHasMore(true);
        } else {
            footerView.setHasMore(false);
        }
    }

    public final void initListCallback() {
        listCallback = new EventListCallback();
    }

    /**
     * The adapter receives this same eventList instance, so the later clear and addAll calls
     * become visible through notifyDataSetChanged. Assigning a new list to eventList would detach
     * it from the adapter.
     */
    public final void initView() {
        eventList = new ArrayList<EventInfo>();
        pendingEventList = new ArrayList<EventInfo>();
        positionMapList = new ArrayList<PositionMapInfo>();

        refreshLayout = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        mListView = (ListView) rootView.findViewById(R.id.listview);

        refreshLayout.setOnRefreshListener(this);
        footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footerview_layout, null);
        footerView.setOnFooterViewRefreshListener(this);
        footerView.setBackgroundColor(getResources().getColor(com.car.brand.R.color.white));

        // Before Android 4.4, ListView footers had to be added before setAdapter, which this order
        // satisfies.
        mListView.addFooterView(footerView);
        // This blank view is the list's last row, so the end-of-list check in onScrollStateChanged
        // is made against this view.
        mListView.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.blank_layout2, null));
        // Universal Image Loader's listener pauses loading during scroll and fling. It forwards
        // both scroll callbacks to this fragment as its delegate.
        mListView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        updateEmptyView();
        mListView.setEmptyView(emptyView);

        mAdapter = new LegacyEventListAdapter(getActivity(), eventList, mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.setActionListener(this);
        emptyView.bindListView(mListView, refreshLayout);

        actionBar = (CustomActionBarFragmentEvent) rootView.findViewById(R.id.customactionbarfragmentevent);
        actionBar.setActionbarClickListener(this);
        eventTypePopup = new EventTypeChangePopupWindow(mContext);
        eventTypePopup.setOnEventTypeSelectListener(this);
        // In CollectionActivity the action bar, with its type, collection and file-manager
        // buttons, is hidden.
        if (this.isInCollectionActivity()) {
            this.actionBar.setVisibility(View.GONE);
        }

        shareDialog = new ShareDialog(getActivity());
        shareDialog.setOnShareClickListener(this);
    }

    public final boolean isInCollectionActivity() {
        return this.getActivity() instanceof CollectionActivity;
    }

    /**
     * The image is picked from the login and bound-car state. The click listener is set only
     * outside CollectionActivity, and onClick then sends the user to login or to the scanner.
     */
    public final void updateEmptyView() {
        if (this.isInCollectionActivity()) {
            this.emptyView.setImageResource(R.drawable.ic_collection_empty);
        } else {
            if (!GlobalUserInfo.isLoggedIn()) {
                emptyView.setImageResource(R.drawable.ic_event_unlogin);
            } else if (!GlobalUserInfo.hasBoundCar()) {
                emptyView.setImageResource(R.drawable.ic_event_unbinddevice);
            } else {
                emptyView.setImageResource(R.drawable.ic_event_emptyview);
            }
            emptyView.setOnClickListener(this);
        }
    }

    public final void initGeocodeSearch() {
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering here balances the registration in onCreateView.
        emptyView.release();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true only when a full-screen video was shrunk. It returns false otherwise, including
     * when the adapter has no video view.
     */
    public boolean collapseFullScreenVideo() {
        if (mAdapter.mVideoView != null) {
            if (mAdapter.mVideoView.isFullScreen()) {
                mAdapter.onShrik();
                return true;
            }
        }

        return false;
    }

    /**
     * Messages are matched by string. For the refresh, uncollection and share messages, event.obj
     * is cast to Integer, so any other payload throws ClassCastException.
     */
    @Subscribe
    public void onEvent(BusEvent event) {// 接收到消息
        if (event.message.equals("event_message_connect_wifi_success")) {
            if (eventList.size() == 0) {
            } else {
            }
        } else if (event.message.equals("event_message_refresh_eventlist")) {
            // The reload goes through type selection, so it only happens when the posted type
            // differs from the current one.
            onEventTypeSelected((Integer) event.obj);
        } else if (event.message.equals("event_message_uncollection_event")) {
            // Only the first event with that id is cleared and redrawn. A fragment that posted
            // this message after removing the event finds no match.
            int eventId = (Integer) event.obj;
            for (int i = 0; i < eventList.size(); i++) {
                if (eventList.get(i).getEventid() == eventId) {
                    eventList.get(i).setIsLoved(0);
                    mAdapter.updateCollectionIcon(i);
                    break;
                }
            }
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            updateEmptyView();
            requestEventsIfLoggedIn();
        } else if (event.message.equals("event_message_share_event")) {
            // A result of 0 reports the share to the server for the remembered event; any result
            // clears sharePosition.
            int result = (Integer) event.obj;
            if (result == 0) {
                if (sharePosition != -1) {
                    ServerApi.shareEvent(eventList.get(sharePosition).getEventid());
                }
                sharePosition = -1;
            } else {
                sharePosition = -1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emptyview_icon:
                // Only the view with id iv_emptyview_icon is handled; a logged-in user with a
                // bound car gets no action.
                if (!GlobalUserInfo.isLoggedIn()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else if (!GlobalUserInfo.hasBoundCar()) {
                    startActivity(new Intent(mContext, ZbarScanActivity.class));
                }
                break;
        }
    }

    /**
     * Cancelling tagged requests first keeps a reply for the old event type from being applied
     * after the type changes.
     */
    public final void refresh() {
        VolleyHelper.cancelAll(logTag);
        requestEventsIfLoggedIn();
    }

    /**
     * With a user and a bound car, the code sets mode 0, shows the indicator and calls onRefresh
     * directly, which requests page 0. Otherwise no request is sent and only the layout's touch
     * intercept is switched on.
     */
    public final void requestEventsIfLoggedIn() {
        if (GlobalUserInfo.hasUserAndBoundCar()) {// 已经登录并绑定车辆
            refreshLayout.setTouchInterceptEnabled(false);
            refreshMode = 0;
            refreshLayout.postDeferredRefresh();
            onRefresh();
        } else {// 没有登录或登录了没有绑定车辆
            refreshLayout.setTouchInterceptEnabled(true);
        }
    }

    /**
     * The page size of 10 must match the count used in updateFooterVisibility. The collection flag
     * is 1 in CollectionActivity and 0 elsewhere.
     */
    public void requestEventPage(int offset) {
        ServerApi.loadEventList(logTag, 10, offset, eventType, 0, this.isInCollectionActivity() ? 1 : 0, listCallback);
    }

    /**
     * Called by the swipe layout and by requestEventsIfLoggedIn. At -1 a pull becomes mode 1. Mode
     * 0 keeps its mode and fetches page 0. While mode 2 loads more, the swipe is just stopped. In
     * mode 1 nothing is sent, so a second pull does not duplicate the request.
     */
    @Override
    public void onRefresh() {
        if (refreshMode == -1) {// 下拉刷新
            refreshMode = 1;
            requestEventPage(0);
        } else if (refreshMode == 0) {// 主动刷新
            requestEventPage(0);
        } else if (refreshMode == 2)
            refreshLayout.postDelayedRefresh();
    }

    /**
     * The offset is the number already loaded: with 20 events the request asks for 10 starting at
     * offset 20.
     */
    @Override
    public void onFooterViewRefresh() {
        refreshMode = 2;
        requestEventPage(eventList.size());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading more is triggered only when scrolling stops with the final row visible and no
        // request is in flight.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1 && refreshMode == -1)
                footerView.refresh();

            this.stopVideoIfOffscreen();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.stopVideoIfOffscreen();
    }

    /**
     * Stops the adapter's video once the position it reports from getCurrentPosition leaves the
     * visible range. It runs on every scroll callback and returns early before the adapter exists.
     */
    public final void stopVideoIfOffscreen() {
        if (mAdapter == null) {
            return;
        }
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        if (mAdapter.getCurrentPosition() < first || mAdapter.getCurrentPosition() > last) {
            mAdapter.stopVideoView();
        }
    }

    @Override
    public void onIndexSelect(int position) {
        if (position != mPosition) {
            this.stopVideoPlayback();
        }
    }

    @Override
    public void onPause() {// 暂停某些操作
        this.stopVideoPlayback();
        super.onPause();
    }

    public final void stopVideoPlayback() {
        if (mAdapter != null) {
            mAdapter.stopVideoView();
        }
    }

    /**
     * When hosted in MainActivity, the action bar is shown again and the adapter restores its
     * normal layout.
     */
    @Override
    public void onExpend() {
        if (this.getActivity() instanceof MainActivity) {
            this.actionBar.setVisibility(View.VISIBLE);
        }
        mAdapter.restoreNormalLayout();
    }

    /**
     * When hosted in MainActivity, the action bar is hidden and the adapter scrolls back to its
     * current item after a delay.
     */
    @Override
    public void onShrik() {
        if (this.getActivity() instanceof MainActivity) {
            this.actionBar.setVisibility(View.GONE);
        }
        mAdapter.scrollToCurrentDelayed();

    }

    /**
     * The same login and bound-car checks guard the three action-bar buttons. Here a click toggles
     * the type popup below the action bar.
     */
    @Override
    public void onTitleClick() {
        if (!GlobalUserInfo.isLoggedIn()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unlogin));
            return;
        }
        if (!GlobalUserInfo.hasBoundCar()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unbind_device));
            return;
        }
        if (eventTypePopup.isShowing()) {
            eventTypePopup.dismiss();
        } else {
            eventTypePopup.showAsDropDown(actionBar);
        }
    }

    @Override
    public void onCollectionClick() {
        if (!GlobalUserInfo.isLoggedIn()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unlogin));
            return;
        }
        if (!GlobalUserInfo.hasBoundCar()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unbind_device));
            return;
        }

        Intent intent = new Intent(mContext, CollectionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onFileManagerClick() {
        if (!GlobalUserInfo.isLoggedIn()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unlogin));
            return;
        }
        if (!GlobalUserInfo.hasBoundCar()) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.unbind_device));
            return;
        }

        Intent intent = new Intent(mContext, FileManagerActivity2.class);
        startActivity(intent);
    }

    @Override
    public void onTripClick() {

    }

    /**
     * Selecting the current type again is ignored. A new type updates the bar and reloads from
     * page 0 through refresh.
     */
    @Override
    public void onEventTypeSelected(int type) {
        if (eventType != type) {
            eventType = type;
            actionBar.setEventType(eventType);
            refresh();
        }
    }

    /**
     * Captures the event and its list position at request time. On success it flips isLoved
     * locally instead of reading a value from the reply.
     */
    public class CollectionCallback extends BaseCallback {
        public EventInfo vd;
        public int position;

        public CollectionCallback(EventInfo vd, int position) {
            this.vd = vd;
            this.position = position;
        }

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        @Override
        public void onResponse(JSONObject result) {
            try {
                int error = result.getInt("error");
                String reason = result.getString("reason");
                if (error == 0) {// 成功
                    // A value of 1 becomes 0, and any other value becomes 1.
                    vd.setIsLoved(vd.getIsLoved() == 1 ? 0 : 1);
                    if (vd.getIsLoved() == 0) {// 取消
                        com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_uncollection");
                    } else {// 收藏
                        com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_collection");
                    }
                    // In the collection page, un-collecting removes the row and broadcasts the
                    // change to other instances. When the last row is removed, the list is
                    // requested again so the empty state comes from the server.
                    if (FragmentEventBk.this.isInCollectionActivity()) {
                        if (vd.getIsLoved() == 0) {
                            getEventList(FragmentEventBk.this).remove(vd);
                            org.greenrobot.eventbus.EventBus.getDefault().post(
                                    new BusEvent("event_message_uncollection_event", vd.getEventid()));
                            getAdapter(FragmentEventBk.this).notifyDataSetChanged();
                            if (getEventList(FragmentEventBk.this).size() == 0) {
                                reloadEvents(FragmentEventBk.this);
                            }
                        } else {
                            getAdapter(FragmentEventBk.this).updateCollectionIcon(position);
                        }
                    } else {
                        getAdapter(FragmentEventBk.this).updateCollectionIcon(position);
                    }
                } else {
                    ToastUtil.showShortToast(mContext, reason);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }
    }

    /**
     * In the collection page, removing a collected event first asks for confirmation, and
     * EventBkLoveToggle handles the answer. Everywhere else the request is sent at once with the
     * opposite of the current loved state.
     */
    @Override
    public void onCollect(int position) {
        final EventInfo vd = eventList.get(position);
        if (this.isInCollectionActivity() && vd.getIsLoved() == 1) {// 收藏页中取消收藏需要确认
            new MGWarmDialog(getActivity()).setTitle("取消收藏")
                    .setContent(getResources().getString(R.string.cancel_collection_event_confirm))
                    .setListener(new EventBkLoveToggle(this, vd, position))
                    .setConfirmText(getResources().getString(R.string.confirm)).show();
        } else {
            ServerApi.loveEvent(vd.getEventid(), vd.getIsLoved() == 1 ? 0 : 1, new CollectionCallback(vd, position));
        }
    }

    @Override
    public void onShare(int position) {
        sharePosition = position;
        shareDialog.show();
    }

    /**
     * Passes the video path, raw coordinates and thumbnail URL of the tapped event to the detail
     * screen.
     */
    @Override
    public void onDetail(int position) {
        com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_detail_look");

        Intent mIntent = new Intent(mContext, VideoDetailActivity3.class);
        mIntent.putExtra("file", eventList.get(position).getOri_video_path());
        mIntent.putExtra("lat", eventList.get(position).getPos().getLat());
        mIntent.putExtra("lng", eventList.get(position).getPos().getLng());
        mIntent.putExtra("thumb", eventList.get(position).getKey_thum_url());
        startActivity(mIntent);
    }

    @Override
    public void onShareClick(int snsCode, int videotype) {
        // Relies on sharePosition having been set by onShare when the dialog opened.
        EventShareHelper.loadThumbAndShare(eventList.get(sharePosition), getActivity(),
                snsCode, videotype);
        com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_share");
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * Only result code 1000 with a formatted address is applied. Every event whose converted
     * coordinates exactly equal the query point gets the address. The contains check adds the pair
     * to the cache and saves it through EventBkSaveTask once, even when several events share the
     * point.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                for (int i = 0; i < eventList.size(); i++) {
                    EventInfo eventInfo = eventList.get(i);
                    LatLonPoint latLonPoint = result.getRegeocodeQuery().getPoint();
                    LatLonPoint eventLonPoint = SystemUtil.gpsToLatLon(eventInfo.getPos().getLat(), eventInfo
                            .getPos().getLng(), mContext);
                    if (latLonPoint.getLatitude() == eventLonPoint.getLatitude()
                            && latLonPoint.getLongitude() == eventLonPoint.getLongitude()) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        eventInfo.setAddress(address);
                        mAdapter.updateLocation(i);
                        PositionMapInfo positionMapInfo = new PositionMapInfo(eventInfo.getPos().getLat(),
                                eventInfo.getPos().getLng(), address);
                        if (!positionMapList.contains(positionMapInfo)) {
                            positionMapList.add(positionMapInfo);
                            new EventBkSaveTask(this).execute(positionMapInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * These static helpers give code that holds a FragmentEventBk reference access to its fields
     * and methods; each setter returns the value it stored.
     */
    public static List<PositionMapInfo> getPositionMapList(FragmentEventBk fragmentEventBk) {
        return fragmentEventBk.positionMapList;
    }

    public static boolean isCollectionMode(FragmentEventBk fragmentEventBk) {
        return fragmentEventBk.isInCollectionActivity();
    }

    public static List<EventInfo> getEventList(FragmentEventBk fragmentEventBk) {
        return fragmentEventBk.eventList;
    }

    public static LegacyEventListAdapter getAdapter(FragmentEventBk fragmentEventBk) {
        return fragmentEventBk.mAdapter;
    }

    public static void reloadEvents(FragmentEventBk fragmentEventBk) {
        fragmentEventBk.requestEventsIfLoggedIn();
    }

    public static PrilaLioSwipeRefreshLayout getRefreshLayout(FragmentEventBk fragmentEventBk) {
        return fragmentEventBk.refreshLayout;
    }

    public static Context getContext(FragmentEventBk fragmentEventBk) {
        return fragmentEventBk.mContext;
    }

    /**
     * Setting the mode here bypasses onRefresh's checks, so a reply or failure must still reset it
     * to -1 or paging stops.
     */
    public static int setRefreshMode(FragmentEventBk pFeb, int pNewPeriod) {
        pFeb.refreshMode = pNewPeriod;
        return pNewPeriod;
    }

    public static int getTotalCount(FragmentEventBk pFeb) {
        return pFeb.totalCount;
    }

    public static int setTotalCount(FragmentEventBk pFeb, int pNewPeriod) {
        pFeb.totalCount = pNewPeriod;
        return pNewPeriod;
    }

    public static int setResultOffset(FragmentEventBk pFeb, int pNewPeriod) {
        pFeb.resultOffset = pNewPeriod;
        return pNewPeriod;
    }

    public static List<EventInfo> getPendingEventList(FragmentEventBk pFeb) {
        return pFeb.pendingEventList;
    }

    public static List<EventInfo> setPendingEventList(FragmentEventBk pFeb, List<EventInfo> pNewPeriod) {
        pFeb.pendingEventList = pNewPeriod;
        return pNewPeriod;
    }

    /**
     * Delegates to applyEventList, so the same refreshMode rules decide whether the page replaces
     * the list, is appended to it or is ignored.
     */
    public static void applyEventsForBk(FragmentEventBk pFeb, int totalCount, List<EventInfo> partialEvents) {
        pFeb.applyEventList(totalCount, partialEvents);
    }
}
