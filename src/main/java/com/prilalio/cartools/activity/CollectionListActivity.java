/*
 * Lists saved places using hooks called by BaseRecyclerActivity: it supplies the adapter, the
 * empty layout, the page loader and swipe handling. Each load fetches the whole list through
 * loadCommonPoint, so load-more is switched off. Tapping an entry starts navigation to its
 * coordinates, and swiping one asks the server to delete it, with the result handled by
 * CollectionDeleteCallback.
 */
package com.prilalio.cartools.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilalio.cartools.adapter.CollectorAdapter;
import com.prilalio.cartools.bean.CollectorListBean;
import com.prilalio.cartools.homepage.HomeNavActivity;
import com.prilalio.kkcar.R;

import app.ui.callbacks.CollectionDeleteCallback;
import app.ui.callbacks.CollectionListCallback;
import app.net.ServerApi;
import app.util.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点收藏
 */

public class CollectionListActivity extends BaseRecyclerActivity  {


    @Override
    public void initIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        super.initView();
        actionBar.setTitle("收藏夹");
        // Uses the recycler_view_divider drawable as the divider between rows.
        getRecyclerView().addItemDecoration(new DividerDecoration(mContext, 0, R.drawable.recycler_view_divider));
    }


    @Override
    public void doBusiness() {
        // A null load-more listener means paging never asks for more rows; the single request
        // returns every saved place.
        getmAdapter().setOnLoadMoreListener(null, getRecyclerView());
        startSwipeDelete();
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked position indexes the adapter's data list directly.
        List<CollectorListBean.ResultBean> data = adapter.getData();
        CollectorListBean.ResultBean resultBean = data.get(position);
        // LatLonPoint takes latitude first, then longitude; the POI name is passed as the
        // navigation label.
        HomeNavActivity.onNavi(mContext,resultBean.getPOIName(), new LatLonPoint(resultBean.getLat(),resultBean.getLng()));

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public int setEmptViewLayout() {
        return R.layout.activity_collection_list_empty;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestPageData(int page, int pageSize) {
        // page and pageSize are ignored; CollectionListCallback receives the whole list.
        ServerApi.loadCommonPoint(new CollectionListCallback(this));
    }

    @Override
    public BaseItemDraggableAdapter setBaseQuickAdapter() {
        return new CollectorAdapter(R.layout.item_collection, new ArrayList<CollectorListBean.ResultBean>());
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
        // Reads the record id of the swiped entry from the adapter data and prefixes "" to turn
        // the number into the request string.
        String recID = "" + ((CollectorListBean.ResultBean) mAdapter.getData().get(pos)).getRecID();
        ServerApi.deletePoiFolder(recID, new CollectionDeleteCallback(this));
    }


    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

    }
}
