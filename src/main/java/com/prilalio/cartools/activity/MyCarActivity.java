/*
 * Shows the user's vehicles as a paged RecyclerView list with pull-to-refresh and load-more. Each
 * resume or pull resets the page counters and requests page 1 from ServerApi. MyCarCallback later
 * passes the answer to the static showCars, and the instance method then takes only the page equal
 * to currentPage. Page 1 builds a new adapter and later pages append rows. Each accepted page
 * stores the page count and advances currentPage, which onLoadMoreRequested checks to decide
 * whether to fetch more or end the list.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.ui.callbacks.MyCarCallback;
import app.net.ServerApi;
import app.util.DividerDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prilalio.cartools.adapter.CarListAdapter;
import com.prilalio.cartools.bean.VehicleBean;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import java.util.ArrayList;

public class MyCarActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView emptyView;
    public CarListAdapter adapter;
    public static final int PAGESIZE = 10;
    /*当前页*/
    public int currentPage=1;
    /*总页数*/
    public int totalPages=-1;
    public Button addCarButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        initView();
    }

    /**
     * 初始化界面
     */
    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("我的车辆");
        actionBar.setHomeButtonEnabled(true);

        emptyView = (ImageView) findViewById(R.id.iv_empty);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiprefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.custionactionbar_bg);

        recyclerView = (RecyclerView) findViewById(R.id.rv_carlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration divider = new DividerDecoration(mContext,
                0, R.drawable.recycler_view_divider);
        recyclerView.addItemDecoration(divider);

        addCarButton = (Button) findViewById(R.id.bt_addcar);
        addCarButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_addcar:
                Intent intent = new Intent(mContext,
                        ZbarScanActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With a page count of 3, currentPage reaches 4 once pages 1, 2 and 3 have arrived, and 4
        // > 3 ends the list. While a refresh is pending, totalPages is -1, so any request in that
        // time also ends the list.
        if (currentPage > totalPages) {
            adapter.loadMoreEnd();
        } else {
            loadCars(currentPage, PAGESIZE);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting both counters means showCars next accepts only the page-1 answer, which
        // replaces the adapter and drops the old rows.
        currentPage = 1;
        totalPages = -1;
        loadCars(currentPage, PAGESIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, for example from the scanner or the detail screen, reloads
        // from page 1. The spinner is switched on here in code, because starting a refresh in code
        // does not show it.
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    /**
     * 加载车辆列表
     */
    public final void loadCars(int page, int pagesize) {
        ServerApi.loadVehicleList(page, pagesize, new MyCarCallback(
                this));
    }
    public static void showCars(MyCarActivity myCarActivity,VehicleBean loadVehicleList){
        myCarActivity.showCars(loadVehicleList);
    }
    public final void showCars(VehicleBean loadVehicleList){
        // A null response, or one for another page than currentPage (a late answer from before a
        // refresh, or a second answer for the same page), changes nothing, so the page counter does
        // not advance and the refresh spinner stays on.
        if (loadVehicleList != null && loadVehicleList.getPageinfo().getP() == currentPage) {
            // The first answer, or any page-1 answer, builds a fresh adapter and attaches the
            // click and load-more listeners. Later pages append their rows and close the pending
            // load-more.
            if (adapter == null || currentPage==1) {
                adapter = new CarListAdapter(R.layout.item_carlist, loadVehicleList.getResult(),this);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.setOnLoadMoreListener(this,recyclerView);
            } else {
                adapter.addData(loadVehicleList.getResult());
                adapter.loadMoreComplete();
            }
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            // With a page count of 2, the page-1 answer sets totalPages to 2 and currentPage to 2.
            // The page-2 answer appends and sets currentPage to 3, after which the list ends.
            int pCount = loadVehicleList.getPageinfo().getPCount();
            totalPages=pCount;
            currentPage++;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VehicleBean.ResultBean resultBean = (VehicleBean.ResultBean) adapter.getData().get(position);
        Intent intent=new Intent(this,CarInfoActivity.class);
        // CarInfoActivity receives the whole list and the tapped position. The cast requires the
        // adapter's data to be an ArrayList.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) adapter.getData());
        intent.putExtra("position",position);
        startActivity(intent);
    }

    public static RecyclerView getRecyclerView(MyCarActivity myCarActivity) {
        return myCarActivity.recyclerView;
    }
    public static ImageView getEmptyView(MyCarActivity myCarActivity) {
        return myCarActivity.emptyView;
    }

    public static SwipeRefreshLayout getRefreshLayout(MyCarActivity myCarActivity) {
        return myCarActivity.refreshLayout;
    }
}
