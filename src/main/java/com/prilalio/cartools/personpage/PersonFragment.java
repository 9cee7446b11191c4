/*
 * Runs a profile page that stacks a user header, an optional sticky photo/video tab module and
 * then either an empty placeholder or a media list in one RecyclerView through a vlayout
 * DelegateAdapter. Creating the view builds the adapter list and, when user info exists, asks the
 * presenter for page 1 of images and videos with a page size of 10. The presenter calls back into
 * showImageList and showVideoList, which cache each list, advance the page counters and build or
 * update a MediaAdapter. The photo and video tabs flip photoMode and show the matching cached
 * list, while pull-to-refresh and three EventBus messages reset paging, lists and mode before
 * reloading.
 */
package com.prilalio.cartools.personpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.activity.MyCarActivity;
import com.prilalio.cartools.activity.SettingActivity;
import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.personpage.bean.CustomBean;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.VerticalSwipeRefreshLayout;
import com.prilalio.kkcar.R;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import app.net.ApiUrls;
import app.fragment.tasks.IndexSelectListener;
import app.personpage.adapter.MediaAdapter;
import app.personpage.adapter.PersonHeadAdapter;
import app.personpage.adapter.EmptyAdapter;
import app.personpage.adapter.StickyModuleAdapter;
import app.person.listener.OnViewClickListener;
import app.person.listener.PersonScrollListener;
import app.events.view.EventListView;
import app.events.presenter.EventListPresenter;
import app.event.BusEvent;
import app.util.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonFragment extends BaseFragment
        implements IndexSelectListener, OnViewClickListener, EventListView,
        SwipeRefreshLayout.OnRefreshListener, CustomActionBar.OnMenuClickListener {
    public View rootView;
    public VirtualLayoutManager layoutManager;
    public com.alibaba.android.vlayout.DelegateAdapter delegateAdapter;
    public CustomActionBar customActionBar;
    public Context mContext;
    public RecyclerView mRecyclerView;
    public RelativeLayout emptyLayout;
    public VerticalSwipeRefreshLayout refreshLayout;
    public ImageView emptyImageView;
    public EmptyAdapter empty;
    public PersonHeadAdapter top;
    public StickyModuleAdapter sticky;
    public List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> adapters;
    public EventListPresenter presenter;
    /**
     * Next photo page expected from the presenter; showImageList accepts only a result whose
     * nowPage equals it, then moves it one past.
     */
    public int photoPage = 1;
    public List<CustomBean> photoList = new ArrayList<>();
    public int videoPage = 1;
    public List<CustomBean> videoList = new ArrayList<>();
    /**
     * Cleared whenever a page arrives, a tab switches or a refresh runs; the static setLoading
     * changes it from outside the instance.
     */
    public boolean loading = false;
    /**
     * Null until the first list is shown and again after a refresh, which makes the next page-1
     * callback build a fresh adapter through showCustomList.
     */
    public MediaAdapter customAdapter;
    /**
     * True while the photo tab is selected; it decides which list is shown and which empty type is
     * used.
     */
    public boolean photoMode = true;

    public PersonFragment() {
    }

    public static boolean isPhotoMode(PersonFragment fragment) {
        return fragment.photoMode;
    }

    public static MediaAdapter getCustomAdapter(PersonFragment fragment) {
        return fragment.customAdapter;
    }

    public static boolean isLoading(PersonFragment fragment) {
        return fragment.loading;
    }

    public static int getPhotoPage(PersonFragment fragment) {
        return fragment.photoPage;
    }

    public static EventListPresenter getPresenter(PersonFragment fragment) {
        return fragment.presenter;
    }

    public static int getVideoPage(PersonFragment fragment) {
        return fragment.videoPage;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public static boolean setLoading(PersonFragment fragment, boolean loading) {
        fragment.loading = loading;
        return loading;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription lasts the whole
        // fragment lifetime, across view re-creation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person, container, false);
        mContext = getActivity();
        // Must run after the inflate, because every view is looked up inside rootView.
        initView();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public final void initView() {
        customActionBar = (CustomActionBar) rootView.findViewById(R.id.customactionbar);
        customActionBar.setTitle("我的");
        customActionBar.setOnMenuClickListener(this);
        customActionBar.addIconMenu(R.id.search, R.drawable.settingicon);

        presenter = new EventListPresenter(this);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.custionactionbar_bg));
        emptyLayout = rootView.findViewById(R.id.rlEmpty);
        emptyImageView = rootView.findViewById(R.id.ivEmpty);
        initRecyclerView();
        // Without logged-in user info no request is sent, and the screen shows only what
        // initRecyclerView added.
        if (GlobalUserInfo.getUserInfo() != null) {
            presenter.loadImageList(new ArrayList<>(), GlobalUserInfo.getUserInfo().getObjectidStr(), 10, photoPage);
            presenter.loadVideoList(new ArrayList<>(), String.valueOf(GlobalUserInfo.getUserInfo().getUserid()), GlobalUserInfo.getUserInfo().getObjectidStr(), 10, videoPage);
        }
    }

    public final void loadData() {

    }

    public final void initRecyclerView() {
        layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The list of child adapters below decides the section order: header first, then the
        // sticky tabs, then the placeholder or the media list.
        delegateAdapter = new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, false);
        adapters = new ArrayList<>();

        SingleLayoutHelper topModule = new SingleLayoutHelper();
        top = new PersonHeadAdapter(getActivity(), topModule);
        top.setItemListener(this);

        StickyLayoutHelper stickyModule = new StickyLayoutHelper();
        sticky = new StickyModuleAdapter(getActivity(), stickyModule);
        sticky.setItemListener(this);

        SingleLayoutHelper emptyModule = new SingleLayoutHelper();
        empty = new EmptyAdapter(getActivity(), emptyModule, 0);

        adapters.add(top);
        // When FeatureFlags.isSupported() is true, only the header is added; the sticky tabs and
        // the initial placeholder are left out.
        if (!FeatureFlags.isSupported()) {
            adapters.add(sticky);
            adapters.add(empty);
        }
        delegateAdapter.setAdapters(adapters);
        mRecyclerView.setAdapter(delegateAdapter);
        mRecyclerView.addOnScrollListener(new PersonScrollListener(this));
    }

    /**
     * Resets paging to page 1, drops both cached lists and returns to photo mode before requesting
     * fresh data.
     */
    @Override
    public void onRefresh() {
        photoPage = 1;
        videoPage = 1;
        // Must run while customAdapter still points at the shown MediaAdapter; once it is nulled
        // the contains check can no longer find and remove it.
        showEmptyState();
        customAdapter = null;
        photoList = new ArrayList<>();
        videoList = new ArrayList<>();
        photoMode = true;
        if (!FeatureFlags.isSupported()) {
            // sticky is touched only when it was added in initRecyclerView, matching the same flag
            // check.
            sticky.reset();
            emptyImageView.setImageResource(R.drawable.error_photo_empty_bg);
        }
        presenter.reset();
        loading = false;
        if (GlobalUserInfo.getUserInfo() != null) {
            presenter.loadImageList(new ArrayList<>(), GlobalUserInfo.getUserInfo().getObjectidStr(), 10, photoPage);
            presenter.loadVideoList(new ArrayList<>(), String.valueOf(GlobalUserInfo.getUserInfo().getUserid()), GlobalUserInfo.getUserInfo().getObjectidStr(), 10, videoPage);
        }
        top.bindUserInfo();
    }

    @Override
    public void onIndexSelected(int pos) {

	}

    /**
     * Dispatches clicks from the header and sticky adapters by view id; ids not listed are
     * ignored.
     */
    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ivAvatar:
                if (GlobalUserInfo.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), AccountActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.llCar:
                // ensureLoggedInAndCarBound returning false stops here, so MyCarActivity opens
                // only for a logged-in user with a bound car.
                if (!GlobalUserInfo.ensureLoggedInAndCarBound(getActivity())) {
                    break;
                }
                startActivity(new Intent(getActivity(), MyCarActivity.class));
                break;
            case R.id.llMachine:
                Intent intent1 = new Intent(mContext, DeviceDetailActivity.class);
                startActivity(intent1);
                break;
            case R.id.llCollection:
                if (GlobalUserInfo.getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                Intent intent = new Intent(mContext, BrowserActivity.class);
                // The favorites page URL is built from the API base URL plus the current user id.
                intent.putExtra("url", ApiUrls.apiBaseUrl + "znml/H5/wxpage/favorites/myFavorites.aspx?userID=" + GlobalUserInfo.getUserInfo().getUserid());
                startActivity(intent);
                break;
            case R.id.tvTakePhoto:
                // Clicking the already selected tab does nothing.
                if (photoMode) {
                    break;
                }
                photoMode = true;

                loading = false;
                // If a media list is on screen it is replaced by the placeholder or refilled with
                // photoList; type 1 is passed for photos. Otherwise the placeholder is shown, so
                // it is only retyped, or a new list is built.
                if (adapters.contains(customAdapter)) {
                    if (photoList.size() == 0 || photoList == null) {
                        showEmptyState();
                    } else {
                        customAdapter.updateData(photoList, 1);
                    }
                } else {
                    if (photoList.size() == 0 || photoList == null) {
                        empty.setType(0);
                    } else {
                        showCustomList(photoList);
                    }
                }
                break;
            case R.id.tvTakeVideo:
                if (!photoMode) {
                    break;
                }
                photoMode = false;
                loading = false;
                // Example: when videoList is empty and the media list is on screen, photoMode is
                // already false here, so showEmptyState swaps in a placeholder of type 1.
                if (adapters.contains(customAdapter)) {
                    if (videoList.size() == 0 || videoList == null) {
                        showEmptyState();
                    } else {
                        customAdapter.updateData(videoList, 0);
                    }
                } else {
                    if (videoList.size() == 0 || videoList == null) {
                        empty.setType(1);
                    } else {
                        showCustomList(videoList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes both the placeholder and any earlier media adapter, so at most one of each sits
     * after the header. It then appends a new MediaAdapter on its own LinearLayoutHelper and
     * pushes the whole list back to the DelegateAdapter.
     */
    public final void showCustomList(List<CustomBean> list) {
        if (adapters.contains(empty)) {
            adapters.remove(empty);
        }

        if (adapters.contains(customAdapter)) {
            adapters.remove(customAdapter);
        }

        LinearLayoutHelper customModule = new LinearLayoutHelper();
        customAdapter = new MediaAdapter(getActivity(), customModule, list);
        adapters.add(customAdapter);
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors showCustomList but always appends a new EmptyAdapter. Its type is set after the
     * notify: 0 for photo mode and 1 for video mode.
     */
    public final void showEmptyState() {
        if (adapters.contains(empty)) {
            adapters.remove(empty);
        }

        if (adapters.contains(customAdapter)) {
            adapters.remove(customAdapter);
        }

        SingleLayoutHelper emptyModule = new SingleLayoutHelper();
        empty = new EmptyAdapter(getActivity(), emptyModule, 0);

        adapters.add(empty);
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
        if (photoMode) {
            empty.setType(0);
        } else {
            empty.setType(1);
        }
    }

    @Override
    public void showImageList(List<CustomBean> list, int nowPage, int totalSize) {
        if (photoPage == nowPage) {
            PersonFragment.this.loading = false;
            refreshLayout.setRefreshing(false);
            photoPage = nowPage + 1;
            photoList = list;
            // The first list to arrive builds the media adapter. Later photo pages refresh it only
            // in photo mode, so in video mode photoList is just cached until the photo tab is
            // clicked.
            if (customAdapter == null) {
                showCustomList(photoList);
            } else if (photoMode) {
                customAdapter.updateData(photoList, 1);
            }
            // Integer division: with totalSize 25, page is 2, so the footer stays for nowPage 2
            // and is hidden when nowPage 3 arrives.
            int page = totalSize / 10;
            if (page < nowPage) {
                customAdapter.setPhotoFooterVisible(false);
            }
        }
    }

    @Override
    public void showImageError(String errorMessage) {
        // Only stops the refresh spinner; photoPage and loading stay as they were.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showVideoList(List<CustomBean> list, int nowPage, int totalSize) {
        if (videoPage == nowPage) {
            PersonFragment.this.loading = false;
            refreshLayout.setRefreshing(false);
            videoPage = nowPage + 1;
            videoList = list;
            if (customAdapter == null) {
                showCustomList(videoList);
            } else if (!photoMode) {
                customAdapter.updateData(videoList, 0);
            }
            int page = totalSize / 10;
            if (page < nowPage) {
                customAdapter.setVideoFooterVisible(false);
            }
        }
    }

    @Override
    public void showVideoError(String errorMessage) {

    }

    @Override
    public void onMenuClick(int menuId) {
        // R.id.search is the id given to the settings icon added in initView, so this opens the
        // settings screen.
        if (menuId == R.id.search) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // Each of the three listed messages triggers a full refresh; any other message is ignored.
        if (event.message.equals("event_message_refresh_userinfo")) {
            onRefresh();
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            onRefresh();
        } else if (event.message.equals("event_message_refresh_person_pages")) {
            onRefresh();
        }
    }
}
