/*
 * Searches AMap points of interest by the text in the search box, in a city and optionally within
 * 10 km of a center point, 20 results per page. onCreate reads the extras, then builds the views
 * and adapter, then attaches listeners, then fills the search box; each step needs the one before
 * it. onResume and the search button start page 1, and load-more requests the next page.
 * onPoiSearched replaces or extends the list. Tapping a result can start driving navigation, open
 * NormalPoiMapActivity or return the coordinate to the caller, depending on type and on whether a
 * keyword was passed. Taps that navigate or open the map also record the item in a history table.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.adapter.PoiSearchAdapter;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.ui.callbacks.PoiSearchTextWatcher;
import app.ui.callbacks.PoiNaviCallback;
import app.util.DividerDecoration;

import java.sql.SQLException;
import java.util.ArrayList;

public class PoiSearchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, PoiSearch.OnPoiSearchListener {
    public RecyclerView recyclerView;
    public TextView backButton;
    public EditTextView searchEdit;
    public TextView searchButton;
    public PoiSearch poiSearch;
    /**
     * Page 1 is a fresh search. onRefresh resets it, load-more raises it, and a null load-more
     * result lowers it again.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    public LatLonPoint centerPoint;
    public PoiSearchAdapter mAdapter;
    /**
     * Used only when no extras arrive. initIntentExtras overwrites it even when "city" is absent.
     */
    public String city = "深圳";
    public String keyword;
    public int type = 0;//type==0：导航或打开地图，type==1：返回选中的坐标

    public void doBusiness() {
        searchEdit.setText(keyword);

    }


    public void initIntentExtras(Bundle bundle) {
        city = bundle.getString("city");
        keyword = bundle.getString("poi");
        centerPoint = (LatLonPoint) bundle.getParcelable("latlng");
        type = bundle.getInt("type", 0);
        if (!TextUtils.isEmpty(city)) {
            // The city-name suffix is stripped, e.g. "深圳市" becomes "深圳".
            city = city.replace("市", "");
        }
    }

    public void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        // With no keyword, the screen shows the search bar and the plain item layout. With a
        // keyword, the search bar is hidden, the keyword becomes the title and the navigation item
        // layout is used. The adapter is created here, before setListener attaches to it.
        if (TextUtils.isEmpty(keyword)) {
            actionBar.setVisibility(View.GONE);
            mAdapter = new PoiSearchAdapter(R.layout.item_poisearch, new ArrayList());
        } else {
            findViewById(R.id.llSearch).setVisibility(View.GONE);
            mAdapter = new PoiSearchAdapter(R.layout.item_poisearch_navi, new ArrayList());
            actionBar.setTitle(keyword);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerDecoration(mContext, 0, 1, R.color.gray));
        backButton = (TextView) findViewById(R.id.tvBack);
        searchEdit = (EditTextView) findViewById(R.id.etSearch);
        searchButton = (TextView) findViewById(R.id.tvSearch);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvSearch:
                // Searching again always starts from page 1 and replaces the list.
                onRefresh();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        if (getIntent().getExtras() != null)
            initIntentExtras(getIntent().getExtras());
        initView();
        setListener();
        doBusiness();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // History is saved before the view id is checked, so every child click is recorded.
        saveHistory(position);
        switch (view.getId()) {
            case R.id.ivNavi:
                //导航
                onNavi(((PoiItem) mAdapter.getData().get(position)).getTitle(), ((PoiItem) mAdapter.getData().get(position)).getLatLonPoint());
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In mode 0, an empty keyword starts navigation directly. Otherwise the item opens on a
        // map screen with its coordinate, name, address and POI id. Mode 1 returns only the
        // coordinate, with result code 1, and saves no history. Mode 2 does nothing.
        switch (type) {
            case 0:
                saveHistory(position);
                if (TextUtils.isEmpty(keyword)) {
                    //导航
                    onNavi(((PoiItem) mAdapter.getData().get(position)).getTitle(), ((PoiItem) mAdapter.getData().get(position)).getLatLonPoint());
                } else {
                    //选择目的地之后，定位此标记・
                    Intent intent = new Intent(this, NormalPoiMapActivity.class);
                    intent.putExtra("latlng", ((PoiItem) mAdapter.getData().get(position)).getLatLonPoint());
                    intent.putExtra("name", ((PoiItem) mAdapter.getData().get(position)).getTitle());
                    intent.putExtra("address", ((PoiItem) mAdapter.getData().get(position)).getSnippet());
                    intent.putExtra("markuid", ((PoiItem) mAdapter.getData().get(position)).getPoiId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case 1:
                Intent intent = new Intent();
                intent.putExtra("latlng", ((PoiItem) mAdapter.getData().get(position)).getLatLonPoint());
                this.setResult(1, intent);
                finish();
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is raised before the query is sent. onPoiSearched lowers it again on a
        // null result, so a retry asks for the same page.
        pageNum++;
        // The query uses the search box's current text, not the keyword extra.
        PoiSearch.Query query = new PoiSearch.Query(searchEdit.getText().toString(), "", city);
        query.setPageSize(pageSize);
        query.setPageNum(pageNum);
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        // The 10 km bound applies only when both coordinates are non-zero. Otherwise the search
        // covers the whole city.
        if (centerPoint != null && centerPoint.getLatitude() != 0 && centerPoint.getLongitude() != 0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(centerPoint.getLatitude(), centerPoint.getLongitude()), 10000));
        }
        poiSearch.searchPOIAsyn();
    }

    public int selectedIndex = -1;

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void onNavi(String startName, LatLonPoint latLonPoint) {
        // A zero latitude or longitude counts as having no position and shows a toast instead.
        if (latLonPoint.getLatitude() != 0 && latLonPoint.getLongitude() != 0) {
            Poi end = new Poi(startName, new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), "");
            // The title becomes the destination name. The start and waypoints are null, and the
            // route is for driving.
            AmapNaviPage.getInstance().showRouteActivity(mContext, new AmapNaviParams(null, null, end, AmapNaviType.DRIVER), new PoiNaviCallback(this));
        } else {
            if (mContext != null) {
                Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public final void saveHistory(int index) {
        // The record holds the current user's id and the item's title, snippet, POI id and
        // coordinates. index must be inside the adapter's data, and a SQLException is only
        // printed.
        Dao<HomeNavInfoBean, Integer> dao = HomeNavInfoBean.getDao();
        try {
            dao.createIfNotExists(new HomeNavInfoBean(GlobalUserInfo.getUserInfo().getUserid(), 0, 1, mAdapter.getData().get(index).getTitle(), mAdapter.getData().get(index).getSnippet(), mAdapter.getData().get(index).getPoiId(), mAdapter.getData().get(index).getLatLonPoint().getLatitude(), mAdapter.getData().get(index).getLatLonPoint().getLongitude()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void onRefresh() {
        // Does nothing while the search box is empty.
        if (searchEdit != null && searchEdit.getText() != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
            pageNum = 1;
            PoiSearch.Query query = new PoiSearch.Query(searchEdit.getText().toString(), "", city);
            query.setPageSize(pageSize);
            query.setPageNum(pageNum);
            poiSearch = new PoiSearch(mContext, query);
            poiSearch.setOnPoiSearchListener(this);
            if (centerPoint != null && centerPoint.getLatitude() != 0 && centerPoint.getLongitude() != 0) {
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(centerPoint.getLatitude(), centerPoint.getLongitude()), 10000));
            }
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search re-runs each time the screen returns to the foreground, e.g. after the map or
        // navigation page, and the list goes back to page 1.
        onRefresh();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int errCode) {
        // A null result or a null list shows a toast and leaves the list as it was. A null result
        // during load more marks it failed and steps the page number back. errCode is not checked.
        if (poiResult == null) {
            Toast.makeText(mContext, "搜索无结果", Toast.LENGTH_SHORT).show();
            if (pageNum > 1) {
                pageNum--;
                mAdapter.loadMoreFail();
            }
            return;
        } else if (poiResult.getPois() == null) {
            Toast.makeText(mContext, "搜索无结果", Toast.LENGTH_SHORT).show();
            return;
        }
        // Results arrived, so the empty view is hidden.
        if (poiResult != null && poiResult.getPois() != null)
            toggleShowEmpty(View.GONE);
        if (poiResult.getPois() != null) {
            // Page 1 replaces the list, and later pages append to it.
            if (pageNum == 1)
                mAdapter.setNewData(poiResult.getPois());
            else {
                mAdapter.addData(poiResult.getPois());
            }
            // Load-more ends only once pageNum exceeds the page count. With 3 pages, page 3 still
            // reports complete, and the next request for page 4 ends it.
            if (pageNum > poiResult.getPageCount()) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    public void setListener() {
        // This needs both the adapter and recyclerView, which initView creates.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new PoiSearchTextWatcher(this));
    }


    public void toggleShowEmpty(int visibility) {
        findViewById(R.id.empty).setVisibility(visibility);
    }

    // 供外部监听类访问
    public static EditTextView getSearchEdit(PoiSearchActivity activity) {
        return activity.searchEdit;
    }
}
