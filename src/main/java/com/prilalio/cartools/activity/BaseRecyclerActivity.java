/*
 * Drives a paged, pull-to-refresh list shown in a RecyclerView with a draggable quick adapter.
 * onCreate sets the layout, reads the intent extras, finds the views, attaches listeners and hands
 * over to doBusiness, and every onResume starts a refresh. A refresh or a load-more request asks
 * the subclass for page currentPage in pages of 20 through requestPageData. The subclass reports
 * back with onListGetSuccess or onListGetFailed, which replace or append data, stop the spinners
 * and roll back the page counter when a load-more fails. startSwipeDelete optionally turns on
 * swipe gestures, and swipe events come back through the same class.
 */
package com.prilalio.cartools.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import java.util.List;

public abstract class BaseRecyclerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, com.chad.library.adapter.base.listener.OnItemSwipeListener {

    /**
     * Whether it is refreshing tells the result callbacks to treat the data as a fresh first page
     * rather than as a next page.
     */
    public SwipeRefreshLayout refreshLayout;

    //分页数
    public int currentPage = 1;
    public BaseItemDraggableAdapter mAdapter;
    public RecyclerView recyclerView;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public BaseItemDraggableAdapter getmAdapter() {
        return mAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so mContext is already set when initView builds the layout
        // manager, and the overridden setContentView also binds ButterKnife.
        setContentView(bindLayout());
        if (getIntent().getExtras() != null) {
            initIntentExtras(getIntent().getExtras());
        }
        initView();
        setListener();
        doBusiness();
    }

    /**
     * 布局
     *
     * @return
     */
    public int bindLayout() {
        return R.layout.layout_recyclerview;
    }


    /**
     * 接收intent传的参数
     *
     * @param extras
     */
    public abstract void initIntentExtras(Bundle extras);

    /**
     * 绑定监听事件
     *
     * @param v
     */
    @Override
    public abstract void onClick(View v);

    /**
     * The default layout must contain views with ids customactionbar, swipeRefresh and
     * recyclerView, because each lookup result is used without a null check.
     */
    public void initView() {

        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.custionactionbar_bg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = setBaseQuickAdapter();
        recyclerView.setAdapter(mAdapter);
        // The adapter is bound to the RecyclerView as well as set on it; the empty view set right
        // after is given as a layout id.
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(setEmptViewLayout());

    }

    /**
     * 获取分页数据
     *
     * @param size 每页申请的数量
     * @param page 第几页
     */
    public abstract void requestPageData(int size, int page);

    /**
     * 获取列表适配器
     */
    public abstract BaseItemDraggableAdapter setBaseQuickAdapter();

    /**
     * 获取空布局
     * @return
     */
    public abstract int setEmptViewLayout();

    /**
     * 获取列表成功的回调
     *
     * @param list 集合
     * @param <T>  集合类型
     */
    public <T> void onListGetSuccess(List<T> list) {
        // A spinner that is still showing marks a pull-to-refresh result, so the list is replaced;
        // any other result counts as a next page and is appended.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
            // Page size is 20, so a short page means the server has no more: for example 12 items
            // calls loadMoreEnd, while 20 calls loadMoreComplete and allows another request.
            if (list.size() < 20) {
                mAdapter.loadMoreEnd();
            } else {
                //成功获取更多数据
                mAdapter.loadMoreComplete();
            }
        }

    }

    /**
     * 获取列表失败的回调
     */
    public void onListGetFailed() {
        // A failed refresh only stops the spinner and leaves the list as it was.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (mAdapter.isLoading()) {
            //获取更多数据失败
            currentPage = currentPage - 1;
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 列表执行业务
     */
    public abstract void doBusiness();

    /**
     * Must run after initView, which creates mAdapter and refreshLayout.
     */
    public void setListener() {
        //加载回调
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        //条目点击事件
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        //下拉刷新
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Reloads from page 1 on every return to the screen, including the first display after
     * onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on first because onListGetSuccess reads it to decide between
        // replacing and appending.
        refreshLayout.setRefreshing(true);
        currentPage = 1;
        //刷新下标为1
        requestPageData(20, currentPage);

    }

    @Override
    public void onLoadMoreRequested() {
        //加载更多
        currentPage = currentPage + 1;
        requestPageData(20, currentPage);
    }

    @Override
    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * 开启侧滑删除功能
     */
    public void startSwipeDelete() {
        // The swipe callback and touch helper wrap the same adapter, and swipe directions are
        // limited to start and end.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        mAdapter.enableSwipeItem();
        mAdapter.setOnItemSwipeListener(this);
    }
}
