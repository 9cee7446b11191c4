/*
 * Shows a paged list of recorded events fetched from the server, either as the main event feed or,
 * when the host activity is CollectionActivity, as the user's collected events. Loading is driven
 * by refreshType: refreshEvents, pull-down and the footer set it to 0, 1 or 2, loadEvents picks
 * the page from it, and EventListCallback replaces or appends rows and sets it back to -1. While
 * it is not -1, pull-down and scroll-end loads are ignored. After each successful page, events
 * without an address get one from addressCache or from an asynchronous AMap reverse-geocode query,
 * whose result is matched back to events by converted coordinates and added to the cache. EventBus
 * messages, the action bar, the type popup, the share dialog and adapter callbacks all act on the
 * same events list and adapter.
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
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.CollectionActivity;
import com.prilalio.cartools.activity.FileManagerActivity2;
import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.PositionMapInfo;
import com.prilalio.cartools.square.VideoShareActivity;
import com.prilalio.cartools.square.bean.ShareVideoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBarFragmentEvent;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.EventTypeChangePopupWindow;
import com.prilalio.cartools.widget.FooterView;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import app.adapter.EventListAdapter;
import app.download.task.DownloadManager;
import app.event.BusEvent;
import app.net.ServerApi;
import app.net.VolleyHelper;
import app.net.callback.BaseCallback;
import app.share.media.EventShareHelper;
import app.fragment.tasks.EventLoadTask;
import app.fragment.tasks.EventLoveToggle;
import app.fragment.tasks.IndexSelectListener;
import app.fragment.tasks.PositionSaveTask;
import app.util.SystemUtil;
import app.util.ToastUtil;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEvent extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FooterView.FooterViewRefreshListener, AbsListView.OnScrollListener, IndexSelectListener, GeocodeSearch.OnGeocodeSearchListener, EventListAdapter.EventActionListener, ShareDialog.ShareClickListener, EventTypeChangePopupWindow.EventTypeSelectListener, CustomActionBarFragmentEvent.FragmentEventListener {
    /**
     * Set back to 0 on every successful list response.
     */
    public int pageOffset = 0;

    /**
     * Reset to 1 for click and pull-down refreshes and incremented for load-more. It is
     * decremented again when a load-more page comes back empty or fails, so the same page is
     * requested next time.
     */
    public int pageIndex = 1; // 当前请求的页码，从1开始

    /**
     * Set just before loadEvents runs and set back to -1 by EventListCallback on every outcome,
     * including failures and parse errors.
     */
    public int refreshType = -1;//刷新的类型  0为点击刷新  1为下拉刷新  2为上拉刷新 -1为无

    public View rootView;
    public Context mContext;

    public PrilaLioSwipeRefreshLayout swipeRefreshLayout;
    public ListView mListView;
    public EventListAdapter mAdapter;

    // event
    public List<EventInfo> events;// 全部
    /**
     * Holds only the most recently parsed page. Each response replaces it with the parse result,
     * which may be null.
     */
    public List<EventInfo> newEvents;
    public EventListCallback eventListCallback;
    public FooterView footerView;

    /**
     * Used as the Volley request tag, so changeEventType can cancel list requests that are still
     * in flight.
     */
    public String tag = FragmentEvent.class.getSimpleName();

    public EmptyView emptyView;

    public CustomActionBarFragmentEvent actionBar;

    public EventTypeChangePopupWindow eventTypePopup;
    /**
     * Filter sent to the server with every list request. It changes through the type popup or the
     * refresh-eventlist bus message.
     */
    public int eventType = 0;

    public GeocodeSearch geocodeSearch;// 逆地址获取地理位置
    /**
     * Coordinate-to-address pairs already resolved. Lookups use PositionMapInfo equality on the
     * coordinates, so each location is geocoded once while it stays in this list.
     */
    public List<PositionMapInfo> addressCache;

    /**
     * Stays 0 when the arguments lack "position". It is compared in onIndexSelected.
     */
    public int mPosition; // 标记是第几个fragment，用来控制播放暂停

    public ShareDialog shareDialog;
    /**
     * Index into events chosen by onShare and read by onShareClick. -1 means no row is selected.
     */
    public int selectedPosition = -1;

    public FragmentEvent() {

    }

    /**
     * Exposes the address cache to code that only holds a fragment reference.
     */
    public static List<PositionMapInfo> getAddressCache(FragmentEvent fragment) {
        return fragment.addressCache;
    }

    /**
     * Lets code that only holds a fragment reference start a click-style refresh.
     */
    public static void triggerRefresh(FragmentEvent fragment) {
        fragment.refreshEvents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getArguments() may be null, so any exception here leaves mPosition at its default of
            // 0.
            mPosition = getArguments().getInt("position");
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event, container, false);
        mContext = getActivity();

        // The view can be created again while this instance survives, and EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters: initView creates the lists, adapter and views that the callback and the
        // load below use.
        initView();
        initEventListCallback();
        initGeocoder();

        // Collection mode loads at once. The main feed waits until lazyLoad is called.
        if (isCollectionMode()) {
            loadEventsIfEmpty();
        } else {
            resetLazyLoad();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void resetLazyLoad() {
        super.resetLazyLoad();
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        if (!isCollectionMode()) {
            loadEventsIfEmpty();
        }
    }

    @Override
    public void onTitleClick() {
        // The popup only toggles for a logged-in user with a bound car. The arrow rotation follows
        // the popup state.
        if (!GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
            return;
        }

        if (eventTypePopup.isShowing()) {
            eventTypePopup.dismiss();
            actionBar.rotateBack();
        } else {
            eventTypePopup.showAsDropDown(actionBar);
            actionBar.rotateForward();
        }
    }

    @Override
    public void onDestroy() {
        emptyView.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public final void initEventListCallback() {
        eventListCallback = new EventListCallback();
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // Each branch is chosen by the message string. The cast of event.obj to int assumes the
        // sender posted an Integer.
        if (event.message.equals("event_message_connect_wifi_success")) {
            if (events.size() == 0) {
            }
        } else if (event.message.equals("event_message_refresh_eventlist")) {
            changeEventType((int) event.obj);
        } else if (event.message.equals("event_message_uncollection_event")) { // 取消收藏事件
            // Clears the loved flag on the first event with this id and redraws only that row's
            // icon. This instance also gets its own post from CollectionToggleCallback; in
            // collection mode the row is already removed by then, so nothing matches.
            int eventid = (int) event.obj;
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getEventid() == eventid) {
                    events.get(i).setIsLoved(0);
                    mAdapter.updateCollectionIcon(i);
                    break;
                }
            }
        } else if (event.message.equals("event_message_refresh_main_pagers")) { // 当主页切换时刷新

            // The login or binding state may have changed, so the empty image is picked again
            // before the list is cleared and reloaded.
            updateEmptyView();
            events.clear();
            mAdapter.notifyDataSetChanged();
            refreshEvents();

        } else if (event.message.equals("event_message_share_event")) { // 分享
            int action = (int) event.obj;
            if (action == 0) {
                selectedPosition = -1;
            } else {
                selectedPosition = -1;
            }
        } else if (event.message.equals("event_message_delete_event_success")) { // 删除视频
            // Removes the first event with the deleted id.
            int eventid = (int) event.obj;
            EventInfo info = null;
            for (int i = 0; i < events.size(); i++) {
                if (eventid == events.get(i).getEventid()) {
                    info = events.get(i);
                    break;
                }
            }

            events.remove(info);
            mAdapter.notifyDataSetChanged();
        }
    }

    public final void initView() {

        // The adapter receives this same list object, so events is only ever changed in place
        // (clear, addAll, remove). Reassigning it would detach the adapter.
        events = new ArrayList<EventInfo>();
        newEvents = new ArrayList<EventInfo>();
        addressCache = new ArrayList<PositionMapInfo>();

        swipeRefreshLayout = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        mListView = (ListView) rootView.findViewById(R.id.listview);

        swipeRefreshLayout.setOnRefreshListener(this);

        // The footer starts load-more through onFooterViewRefresh.
        footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footerview_layout, null);
        footerView.setOnFooterViewRefreshListener(this);
        footerView.setBackgroundColor(getResources().getColor(com.car.brand.R.color.white));
        mListView.addFooterView(footerView);

        // Only inside MainActivity is an extra blank footer added below the load-more footer.
        if (getActivity() instanceof MainActivity) {
            mListView.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.blank_layout2, null));
        }

        // 滑动时暂停图片加载
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true, this));

        emptyView = (EmptyView) rootView.findViewById(R.id.empty);

        // The empty image is chosen before the view is attached as the list's empty view.
        updateEmptyView();
        mListView.setEmptyView(emptyView);

        mAdapter = new EventListAdapter(getActivity(), events, mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.setActionListener(this);

        // Ties the empty view to the list and the refresh layout.
        emptyView.bindListView(mListView, swipeRefreshLayout);

        // actionBar
        actionBar = (CustomActionBarFragmentEvent) rootView
                .findViewById(R.id.customactionbarfragmentevent);
        actionBar.setActionbarClickListener(this);

        // event type
        eventTypePopup = new EventTypeChangePopupWindow(mContext);
        eventTypePopup.setOnEventTypeSelectListener(this);

        // 如果是收藏模式，则隐藏标题栏
        if (isCollectionMode()) {
            actionBar.setVisibility(View.GONE);
        }

        shareDialog = new ShareDialog(getActivity());
        shareDialog.setOnShareClickListener(this);
        shareDialog.showSquareShareOption();
    }

    public final void initGeocoder() {
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    public final void updateEmptyView() {
        // Collection mode always shows the collection image. Otherwise the image follows the first
        // unmet condition: not logged in, then no bound car, then simply empty.
        if (isCollectionMode()) {
            emptyView.setImageResource(R.drawable.ic_collection_empty);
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

    public final boolean isCollectionMode() {
        // The mode depends only on the host activity type, so it is only meaningful while the
        // fragment is attached.
        return (getActivity() instanceof CollectionActivity);
    }

    public void loadEvents() {


        // Example: a pull-down sets page 1, then two load-mores request pages 2 and 3. If page 3
        // comes back empty, the callback returns pageIndex to 2. When refreshType is -1 the page
        // stays unchanged.
        if (refreshType == 1 || refreshType == 0) {
            pageIndex = 1;
        } else if (refreshType == 2) {
            pageIndex++;
        }
        int typeid = 0;

        // Requests 10 events per page. typeid is always 0, and the flag is 1 only in collection
        // mode.
        ServerApi.loadEventList(tag, 10, pageIndex, eventType, typeid, isCollectionMode() ? 1 : 0,
                eventListCallback);
    }

    public final void loadEventsIfEmpty() {
        // An empty cache runs EventLoadTask with this fragment. Otherwise the list refreshes
        // directly.
        if (addressCache.size() == 0) {
            new EventLoadTask(this).execute();
        } else {
            refreshEvents();
        }
    }

    public final void changeEventType(int newEventType) {
        // Rows of the old type are removed at once.
        events.clear();
        mAdapter.notifyDataSetChanged();

        eventType = newEventType;
        actionBar.setEventType(eventType);

        // Cancelling the tagged requests keeps a late response for the old type from being merged
        // into the new list.
        VolleyHelper.cancelAll(tag);
        refreshEvents();
    }

    public final void refreshEvents() {
        // Without a user and a bound car, nothing is requested and only touch interception is
        // turned on.
        if (GlobalUserInfo.hasUserAndBoundCar()) {
            // 加载数据时情设置触焦拦截
            swipeRefreshLayout.setTouchInterceptEnabled(false);
            // 设置刷新为点击刷新
            refreshType = 0;
            swipeRefreshLayout.postDeferredRefresh();
            loadEvents();
        } else {
            swipeRefreshLayout.setTouchInterceptEnabled(true);
        }
    }

    @Override
    public void onPause() {
        // Playback stops whenever the fragment leaves the foreground.
        stopVideo();

        super.onPause();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.iv_emptyview_icon) {
            GlobalUserInfo.ensureLoggedInAndCarBound(getActivity());
        }
    }

    @Override
    public void onIndexSelected(int position) {
        // Another pager page was selected, so playback on this one stops.
        if (position != mPosition) {
            stopVideo();
        }
    }

    public final void stopVideo() {
        if (mAdapter != null) {
            mAdapter.stopVideoView();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is the idle scroll state. Load-more starts only when the last item, footers included,
        // is visible and no load is pending.
        if (scrollState == 0) {
            if (view.getLastVisiblePosition() == view.getCount() - 1 && refreshType == -1) { // 上拉加载
                footerView.refresh();
            }

            // Also checked when scrolling stops, since the playing row may have left the screen.
            stopVideoIfOffscreen();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        stopVideoIfOffscreen();
    }

    /**
     * Stops playback when the adapter's playing position lies outside the visible range. The list
     * has no header views, so adapter and list positions line up.
     */
    public final void stopVideoIfOffscreen() {
        if (mAdapter == null)
            return;

        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int lastVisiblePosition = mListView.getLastVisiblePosition();

        if (mAdapter.getCurrentPosition() < firstVisiblePosition
                || mAdapter.getCurrentPosition() > lastVisiblePosition) {
            mAdapter.stopVideoView();
        }
    }

    @Override
    public void onTripClick() {
        if (!GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
            return;
        }

        // Opens the trip page in the in-app browser with a local title instead of the page title.
        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra("url", ServerApi.getTripUrl());
        intent.putExtra("title", getResources().getString(R.string.actionbar_fragmentevent_trip_page_name));
        intent.putExtra("uselocaltitle", true);
        startActivity(intent);
    }

    @Override
    public void onFileManagerClick() {
        if (!GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
            return;
        }

        startActivity(new Intent(mContext, FileManagerActivity2.class));
    }

    @Override
    public void onCollectionClick() {
        if (!GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
            return;
        }

        startActivity(new Intent(mContext, CollectionActivity.class));
    }

    @Override
    public void onRefresh() {
        // Pull-down is only honoured when refreshType is -1, i.e. no load is pending.
        if (refreshType == -1) { // 如果是正在加载中，又出发下拉刷新事件，则阻止请求网络
            refreshType = 1;
            loadEvents();
        }
    }

    @Override
    public void onFooterViewRefresh() {
        // The page number is advanced inside loadEvents. Touch interception is turned on while the
        // page loads.
        refreshType = 2;
        loadEvents();
        swipeRefreshLayout.setTouchInterceptEnabled(true);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the geocoder's success code. Other codes and results without a formatted address
        // are ignored.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                for (int i = 0; i < events.size(); i++) {
                    EventInfo eventInfo = events.get(i);

                    // Every event whose converted coordinates exactly equal the query point gets
                    // this address. Several events at one location are filled by a single query.
                    LatLonPoint point = result.getRegeocodeQuery().getPoint();

                    // This must use the same conversion as requestMissingAddresses. Otherwise the
                    // points would never compare equal.
                    LatLonPoint point2 = SystemUtil.gpsToLatLon(eventInfo.getPos().getLat(),
                            eventInfo.getPos().getLng(), mContext);

                    if (point.getLatitude() == point2.getLatitude()
                            && point.getLongitude() == point2.getLongitude()) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        eventInfo.setAddress(address);


                        mAdapter.updateLocation(i);


                        PositionMapInfo mapInfo = new PositionMapInfo(eventInfo.getPos().getLat(),
                                eventInfo.getPos().getLng(), address);

                        // Each new location is added once to the in-memory cache and handed to
                        // PositionSaveTask.
                        if (!addressCache.contains(mapInfo)) {
                            addressCache.add(mapInfo);
                            new PositionSaveTask(this).execute(mapInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * One instance serves every list request. It reads refreshType on arrival to decide between
     * replacing and appending.
     */
    private class EventListCallback extends BaseCallback {

        @Override
        public void onStart2() {
            // Treated like a failure, with the no-network toast.
            resetRefreshState();

            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));

            refreshType = -1;
        }

        @Override
        public void onResponse(JSONObject response) {

            try {
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error == 0) {
                    JSONObject result = response.getJSONObject("result");

                    newEvents.clear();

                    pageOffset = 0;

                    // The previous page's list was cleared above and is now replaced. A null parse
                    // result skips the per-event setup below.
                    newEvents = JSON.parseArray(result.getJSONArray("eventlist").toString(), EventInfo.class);

                    if (newEvents != null) {
                        for (int i = 0; i < newEvents.size(); i++) {
                            EventInfo eventInfo = newEvents.get(i);
                            // The filename comes from the original video path. The download
                            // manager then syncs its state with this event.
                            eventInfo.setFilename(FileUtils.getFileName(eventInfo.getOri_video_path()));
                            DownloadManager.getInstance(mContext).syncWithEventInfo(eventInfo);
                        }
                    }

                    // 0 and 1 replace the list and 2 appends. Both set hasMore to true, so only an
                    // empty page (error 2) ever sets it to false. Example: with 25 events, page 3
                    // holds 5 and the footer still offers more; page 4 returns error 2, so
                    // pageIndex goes back to 3.
                    switch (refreshType) {
                        case 0:
                        case 1:// 下拉刷新
                            swipeRefreshLayout.postDelayedRefresh();
                            events.clear();// 如果是下拉刷新数据，则先清空原来的数据
                            events.addAll(newEvents);
                            // Runs over the whole list, so earlier rows still missing an address
                            // are also looked up again.
                            requestMissingAddresses();
                            footerView.setHasMore(true);
                            mAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setTouchInterceptEnabled(false);
                            break;
                        case 2:// 上拉加载
                            events.addAll(newEvents);
                            requestMissingAddresses();
                            footerView.setHasMore(true);
                            mAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setTouchInterceptEnabled(false);
                            break;
                    }

                    refreshType = -1;
                } else if (error == 2) { // 数据为空的表示
                    switch (refreshType) {
                        case 0:
                        case 1:// 下拉刷新
                            swipeRefreshLayout.postDelayedRefresh();
                            events.clear();
                            footerView.setNoData("");
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 2:// 上拉加载
                            pageIndex--;
                            footerView.setHasMore(false);
                            swipeRefreshLayout.setTouchInterceptEnabled(false);
                            break;
                    }
                    refreshType = -1;
                } else {
                    // Any other error code goes through onFailure with the server's reason as the
                    // toast text.
                    onFailure(new VolleyError(reason));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response is handled like a failure with a generic message.
                onFailure(new VolleyError(getResources().getString(R.string.req_error)));
            }

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onFailure(VolleyError error) {
            resetRefreshState();

            ToastUtil.showShortToast(mContext, error.getMessage());

            refreshType = -1;

        }

        /**
         * Undoes the pending load: a refresh calls postDelayedRefresh; a load-more steps pageIndex
         * back and shows the footer error, so the same page is tried again.
         */
        public void resetRefreshState() {

            switch (refreshType) {
                case 0:
                case 1:// 下拉刷新
                    swipeRefreshLayout.postDelayedRefresh();
                    break;
                case 2:// 上拉加载
                    pageIndex--;
                    swipeRefreshLayout.setTouchInterceptEnabled(false);
                    footerView.showError();
                    break;
            }
        }

    }

    /**
     * 向高德地图请求当前缺失的位置信息
     */
    public final void requestMissingAddresses() {
        // First pass: fill addresses from the cache and collect each uncached coordinate once.
        // Second pass: send one asynchronous reverse-geocode query per collected coordinate.
        List<PositionMapInfo> undefineAddresses = new ArrayList<PositionMapInfo>();

        for (int i = 0; i < events.size(); i++) {
            EventInfo eventInfo = events.get(i);

            if (TextUtils.isEmpty(eventInfo.getAddress())) {
                PositionMapInfo info = new PositionMapInfo(eventInfo.getPos().getLat(),
                        eventInfo.getPos().getLng());

                if (addressCache.contains(info)) {
                    for (int j = 0; j < addressCache.size(); j++) {
                        PositionMapInfo info2 = addressCache.get(j);

                        if (info2.equals(info)) {
                            eventInfo.setAddress(info2.getAddress());
                            break;
                        }
                    }
                } else if (!undefineAddresses.contains(info)) {
                    undefineAddresses.add(info);
                }
            }
        }

        for (int i = 0; i < undefineAddresses.size(); i++) {
            PositionMapInfo mapInfo = undefineAddresses.get(i);

            LatLonPoint point = SystemUtil.gpsToLatLon(mapInfo.getLat(), mapInfo.getLng(),
                    mContext);

            // Search radius of 200 metres around the converted point, in AMap coordinates. Results
            // come back in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);

            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onDetail(int position) {
        com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_detail_look");

        Intent intent = new Intent(mContext, VideoDetailActivity3.class);
        // Passes the video, position and thumbnail as separate extras along with the whole
        // EventInfo.
        intent.putExtra("file", events.get(position).getOri_video_path());
        intent.putExtra("lat", events.get(position).getPos().getLat());
        intent.putExtra("lng", events.get(position).getPos().getLng());
        intent.putExtra("thumb", events.get(position).getKey_thum_url());
        intent.putExtra("info", events.get(position));

        startActivity(intent);
    }

    @Override
    public void onCollect(final int position) {
        final EventInfo eventInfo = events.get(position);

        // Un-collecting from the collection screen needs confirmation first. That path is handled
        // by EventLoveToggle, not by the request below.
        if (isCollectionMode() && eventInfo.getIsLoved() == 1) {
            new MGWarmDialog(getActivity())
                    .setTitle("取消收藏")
                    .setContent(getResources().getString(R.string.cancel_collection_event_confirm))
                    .setListener(new EventLoveToggle(this, eventInfo, position))
                    .setConfirmText(
                            getResources().getString(
                                    R.string.confirm)).show();
            return;
        }

        // 红心处理
        ServerApi.loveEvent(eventInfo.getEventid(), eventInfo.getIsLoved() == 1 ? 0 : 1,
                new CollectionToggleCallback(eventInfo, position));
    }

    /**
     * A new instance is made per request. It keeps the event object and the row position from the
     * moment of the click.
     */
    public class CollectionToggleCallback extends BaseCallback {
        public EventInfo eventInfo;
        public int position;

        public CollectionToggleCallback(EventInfo eventInfo, int position) {
            this.eventInfo = eventInfo;
            this.position = position;
        }

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error == 0) {
                    // Flips the same toggle the request asked for, so local state follows the
                    // server only on success.
                    eventInfo.setIsLoved(eventInfo.getIsLoved() == 1 ? 0 : 1);

                    if (eventInfo.getIsLoved() == 0) {
                        com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_uncollection");
                    } else {
                        com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_collection");
                    }

                    // In collection mode an un-collected event leaves the list, and the broadcast
                    // lets other event lists clear its flag. Once the list is empty, a refresh
                    // runs again.
                    if (isCollectionMode()) {
                        if (eventInfo.getIsLoved() == 0) {
                            events.remove(eventInfo);
                            EventBus.getDefault().post(
                                    new BusEvent("event_message_uncollection_event",
                                            eventInfo.getEventid()));
                            mAdapter.notifyDataSetChanged();

                            if (events.size() == 0) {
                                refreshEvents();
                            }
                        } else {
                            mAdapter.updateCollectionIcon(position);
                        }
                    } else {
                        mAdapter.updateCollectionIcon(position);
                    }
                } else {
                    ToastUtil.showShortToast(mContext, reason);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }

        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onFailure(VolleyError error) {
            ToastUtil.showShortToast(mContext, error.getMessage());
        }

    }

    @Override
    public void onShare(int position) {
        // The dialog only reports the action. The event is found later through selectedPosition.
        this.selectedPosition = position;
        shareDialog.show();
    }

    @Override
    public void onShareClick(int action, int position) {
        // Action 5 opens VideoShareActivity with the event's video, thumbnail and type. Every
        // other action goes to EventShareHelper with the action and the dialog's position.
        if (action == 5) {// 加入广场
            Intent intent = new Intent(mContext, VideoShareActivity.class);
            // The row comes from selectedPosition, not from the position argument.
            EventInfo info = events.get(selectedPosition);
            ShareVideoInfo mInfo = new ShareVideoInfo(info.getKey_video_url(), info.getKey_thum_url(), info.getEvent_type());
            intent.putExtra("info", mInfo);
            startActivity(intent);
        } else {
            EventInfo info = events.get(selectedPosition);
            EventShareHelper.loadThumbAndShare(info, getActivity(), action, position);
            com.umeng.analytics.MobclickAgent.onEvent(mContext, "event_share");
        }
    }

    @Override
    public void onEventTypeSelected(int type) {
        // Choosing the current type does not reload. The arrow is rotated back either way because
        // the popup has closed.
        if (eventType != type) {
            changeEventType(type);
        }

        actionBar.rotateBack();
    }

}
