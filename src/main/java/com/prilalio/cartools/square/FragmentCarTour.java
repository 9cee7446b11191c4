/*
 * Shows the car-tour list with an auto-playing banner header, loading cached tours first and then
 * fresh ones from a presenter. onCreateView builds the views and arms lazy loading. lazyLoad asks
 * the presenter for cached tours, showCachedTours fills both lists and calls beginRefresh, and the
 * fresh result arrives in showTours or onReqFailed. refreshState gates loads: -1 is idle, 0 an
 * automatic refresh after the cache, and 1 a user pull; a new load needs -1 and each result sets
 * it back. The banner adapter is notified whenever carTourList changes, and adapterList backs the
 * list adapter.
 */
package com.prilalio.cartools.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilalio.cartools.fragment.BaseFragment;
import com.prilalio.cartools.square.bean.CarTourInfo;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.kkcar.R;

import app.fragment.tasks.IndexSelectListener;
import app.square.listener.CarTourPagerAdapter;
import app.square.adapter.CarTourAdapter;
import app.tour.presenter.CarTourPresenter;
import app.tour.presenter.TourPresenter;
import app.tour.view.TourView;
import app.util.ToastUtil;

import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 车漫游
 */
public class FragmentCarTour extends BaseFragment implements IndexSelectListener, SwipeRefreshLayout.OnRefreshListener, TourView, AdapterView.OnItemClickListener {
    public Context mContext;
    public View rootView;
    public PrilaLioSwipeRefreshLayout swipeRefreshLayout;//下拉刷新
    public ListView mListView;//listview
    public EmptyView emptyView;
    public LayoutInflater inflater;
    public TourPresenter presenter;
    public List<CarTourInfo> carTourList;//存放数据集合
    public CarTourAdapter mAdapter;//adapter
    public IndicatorViewPager.IndicatorViewPagerAdapter bannerAdapter = new CarTourPagerAdapter(this);
    public BannerComponent bannerHelper;//广告图
    public int refreshState = -1;
    /**
     * Backs mAdapter; onItemClick indexes it by item id, not by list position, because the header
     * shifts positions.
     */
    public List<CarTourInfo> adapterList;
    /**
     * Tab index of this fragment, read from the arguments and compared in onIndexSelected.
     */
    public int mPosition;
    public View headerView;

    /**
     * 供外部类访问字段
     */
    public static LayoutInflater getInflater(FragmentCarTour fragment) {
        return fragment.inflater;
    }

    public static Context getHostContext(FragmentCarTour fragment) {
        return fragment.mContext;
    }

    public static List<CarTourInfo> getCarTourList(FragmentCarTour fragment) {
        return fragment.carTourList;
    }

    /**
     * Puts "position" into the arguments; onCreate reads it and needs these arguments to be
     * present.
     */
    public static FragmentCarTour getInstance(int position) {
        FragmentCarTour fragment = new FragmentCarTour();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPosition = getArguments().getInt("position");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_car_tour, container, false);
        initView();
        resetLazyLoad();//懒加载
        return rootView;
    }

    public final void initView() {
        // The inflater and the list adapter use the application context, not the activity.
        mContext = getActivity().getApplicationContext();
        inflater = LayoutInflater.from(mContext);

        // Both lists are created once and afterwards only cleared and refilled, so the adapters
        // keep the same list objects.
        carTourList = new ArrayList<>();
        adapterList = new ArrayList<>();

        //swipeRefreshLayout，手势下拉刷新
        swipeRefreshLayout = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        //emptyView
        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        emptyView.setImageResource(R.drawable.ic_event_emptyview);
        mListView = (ListView) rootView.findViewById(R.id.listview);


        //设置listView的footerView
        View footerView = inflater.inflate(R.layout.blank_layout, null);
        mListView.addFooterView(footerView);
        mListView.setEmptyView(emptyView);

        swipeRefreshLayout.setListViewAndSwipeRefreshLayout(mListView);

        //init headerView
        initHeaderView();

        // The presenter exists before lazyLoad can run, since loadData calls it.
        presenter = new CarTourPresenter(this);
        mAdapter = new CarTourAdapter(mContext, adapterList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 初始化headerView
     */
    public final void initHeaderView() {
        headerView = inflater.inflate(R.layout.fragment_cartour_headerview_layout, null);
        mListView.addHeaderView(headerView);
        ViewPager bannerVP = (ViewPager) headerView.findViewById(R.id.banner_viewPager);
        Indicator indicator = (Indicator) headerView.findViewById(R.id.banner_indicator);
        // Autoplay waits for startAutoPlay, called from onStart and onIndexSelected, and then
        // advances every 2500 ms.
        bannerHelper = new BannerComponent(indicator, bannerVP, false);
        bannerHelper.setAdapter(bannerAdapter);
        bannerHelper.setAutoPlayTime(2500L);
    }

    @Override
    public void onIndexSelected(int position) {
        // Only the selected tab keeps its banner running; e.g. with mPosition 2, selecting tab 2
        // starts it and selecting tab 0 stops it.
        if (position == mPosition) {
            // bannerHelper is null until onCreateView has run.
            if (bannerHelper != null) {
                bannerHelper.startAutoPlay();
            }
        } else {
            if (bannerHelper != null) {
                bannerHelper.stopAutoPlay();
            }
        }
    }

    /**
     * 数据懒加载
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        loadData();
    }

    public final void loadData() {
        presenter.loadCachedTours();
    }

    @Override
    public void showCachedTours(List<CarTourInfo> carTourInfos, List<CarTourInfo> paLibrary) {
        carTourList.clear();
        carTourList.addAll(carTourInfos);
        adapterList.clear();
        adapterList.addAll(paLibrary);
        // Both adapters are notified after the lists change, so the list and the banner redraw
        // from the new contents.
        mAdapter.notifyDataSetChanged();
        bannerAdapter.notifyDataSetChanged();
        beginRefresh();
    }

    @Override
    public void showTours(List<CarTourInfo> carTourInfos, List<CarTourInfo> paLibrary) {
        carTourList.clear();
        carTourList.addAll(carTourInfos);
        adapterList.clear();
        adapterList.addAll(paLibrary);
        mAdapter.notifyDataSetChanged();
        bannerAdapter.notifyDataSetChanged();
        // Only a load started here (state 0 or 1) ends the refresh indicator and returns to idle;
        // in state -1 the result just replaces the data.
        if (refreshState == 0 || refreshState == 1) {
            swipeRefreshLayout.postDelayedRefresh();
            refreshState = -1;
        }
    }

    /**
     * swipeRefreshLayout下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull during a running load (state 0 or 1) starts nothing new.
        if (refreshState == -1) {
            refreshState = 1;
            presenter.loadTours();
        }
    }

    /**
     * 开始刷新
     */
    public final void beginRefresh() {
        if (refreshState == -1) {
            refreshState = 0;
            // Unlike onRefresh, this path starts without a pull gesture, so it calls
            // postDeferredRefresh on the layout before loading.
            swipeRefreshLayout.postDeferredRefresh();
            presenter.loadTours();
        }
    }

    @Override
    public void onReqFailed(String errMsg) {
        // The error text is shown in any state; only a running load is reset to -1.
        ToastUtil.showShortToast(mContext, errMsg);
        if (refreshState == 0 || refreshState == 1) {
            swipeRefreshLayout.postDelayedRefresh();
            refreshState = -1;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows report id -1 and are skipped; for list rows the id is used as an
        // index into adapterList.
        if (id > -1) {
            CarTourInfo carTourInfo = adapterList.get((int) id);
            Intent intent = new Intent(mContext, CarTourBrowserActivity.class);
            // The page URL and the whole tour go to CarTourBrowserActivity, which reads "info" for
            // sharing.
            intent.putExtra("url", carTourInfo.getAdurl());
            intent.putExtra("info", carTourInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having built bannerHelper; autoplay runs only while the fragment
        // is started.
        bannerHelper.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerHelper.stopAutoPlay();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cartour_ad:
                // Expects the clicked banner view's tag to hold its CarTourInfo; the launch
                // matches onItemClick.
                CarTourInfo info = (CarTourInfo) view.getTag();

                Intent intent = new Intent(mContext, CarTourBrowserActivity.class);
                intent.putExtra("url", info.getAdurl());
                intent.putExtra("info", info);
                startActivity(intent);
                break;
        }

    }
}
