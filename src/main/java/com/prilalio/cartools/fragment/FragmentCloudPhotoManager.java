/*
 * Shows a paged list of remote photos once the phone is on the car's Wi-Fi, and lets the user
 * browse, batch-select, delete or queue them for download. Pages of ten come from
 * ServerApi.loadImageList into LoadPhotoCallback, which replaces or extends the shared photos list
 * that CloudPhotoAdapter renders. Which of those happens depends on loadState, which each request
 * sets and each response resets. Pull-to-refresh, the footer, Wi-Fi connect events and the batch
 * bar all feed that one list. Deletes go through DeletePhotoCallback, and downloads are handed to
 * the PhotoSyncManager singleton.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.PictureBrowsersActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBarFileManager;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.FileManagerBatchBottom;
import com.prilalio.cartools.widget.FooterView;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.UnConnectToCarCover;
import com.prilalio.kkcar.R;

import app.adapter.CloudPhotoAdapter;
import app.net.ServerApi;
import app.net.VolleyHelper;
import app.download.task.PhotoSyncManager;
import app.event.BusEvent;
import app.fragment.tasks.CloudPhotoDeleteListener;
import app.fragment.tasks.CloudPhotoRestoreListener;
import app.net.callback.BaseCallback;
import app.util.ToastUtil;
import app.util.WifiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class FragmentCloudPhotoManager extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FooterView.FooterViewRefreshListener, AbsListView.OnScrollListener, FileManagerBatchBottom.FileManagerBatchListener, CustomActionBarFileManager.OnEditClickListener, CloudPhotoAdapter.OnPhotoActionListener {

    public Context mContext;// 上下文
    public LayoutInflater mInflater;// 表示布局的加载器
    public int loadState = 0;// 0初始化加载 1下拉刷新 2加载更多 -1其他情况
    public PrilaLioSwipeRefreshLayout refreshLayout;
    public ExpandableStickyListHeadersListView mListView;
    public EmptyView emptyView;
    public CloudPhotoAdapter mAdapter;
    public UnConnectToCarCover unConnectCover;
    public String TAG = FragmentCloudPhotoManager.class.getSimpleName();
    public View rootView;
    public FooterView footerView;
    public LoadPhotoCallback loadCallback;
    /**
     * The same list object is given to CloudPhotoAdapter in initView. It is changed only in place
     * (clear, addAll, removeAll), so the adapter keeps seeing the current data.
     */
    public ArrayList<PhotoInfo> photos;
    public FileManagerBatchBottom batchBottom;
    /**
     * Edit mode is copied onto every newly loaded page, so rows that arrive while editing also
     * show selection boxes.
     */
    public boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloudphotomanager, container, false);
        mContext = getActivity();
        mInflater = inflater;
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        emptyView.release();
        EventBus.getDefault().unregister(this);
        // Undoes the addListener in initView, so the singleton sync manager stops calling back
        // into this fragment's adapter.
        PhotoSyncManager.getInstance(mContext).removeListener(mAdapter);
    }

    /***
     * 加载图片列表
     *
     * @param currentCount 已加载的图片数量
     */
    public void requestPhotos(int currentCount) {
        // Page size is fixed at 10 and currentCount is the server offset. Requests carry TAG so
        // onEvent can cancel them all at once.
        ServerApi.loadImageList(TAG, 10, currentCount, loadCallback);
    }

    @Override
    public void onRefresh() {
        if (loadState == 0) {
            requestPhotos(0);
        } else if (loadState == -1) {
            loadState = 1;
            requestPhotos(0);
        } else {
            refreshLayout.postDelayedRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部并且状态为加载结束时，显示刷新Footerview
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && loadState == -1) {
            footerView.refresh();
        }
    }

    @Override
    public void onPhotoClick(int position) {
        PhotoInfo info = photos.get(position);
        ArrayList<PhotoInfo> data = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photoInfo = photos.get(i);
            if (!photoInfo.isBlank()) {
                data.add(photoInfo);
                if (photoInfo.getSrcPath().equals(info.getSrcPath())) {
                    index = data.size() - 1;
                }
            }
        }
        Intent intent = new Intent(mContext, PictureBrowsersActivity.class);
        intent.putParcelableArrayListExtra("infos", data);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick() {

        List<PhotoInfo> toDeletePhotos = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            if (photo.isselected()) {
                toDeletePhotos.add(photo);
            }
        }
        if (toDeletePhotos.size() > 0) {
            String content = String.format(getResources().getString(R.string.batch_delete_photo_content), toDeletePhotos.size());
            new MGWarmDialog(getActivity()).setTitle("删除选中图片").setContent(content).setListener(new CloudPhotoDeleteListener(this, toDeletePhotos)).setConfirmText(getResources().getString(com.car.brand.R.string.delete)).show();
        } else {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.notify_first_select_photo_for_delete));
        }
    }

    @Override
    public void onDownloadClick() {
        downloadSelected();
    }

    @Override
    public void onSelectionChanged() {
        int count = 0;
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo info = photos.get(i);
            if (info.isselected()) {
                count++;
            }
        }
        batchBottom.setCheckTotalNum(count);
    }

    @Override
    public void onEdit() {
        if (photos.size() > 0) {
            editMode = !photos.get(0).isBatch();
        }
        for (int i = 0; i < photos.size(); i++) {
            photos.get(i).setBatch(editMode);
            if (!editMode) {
                photos.get(i).setIsselected(false);
            }
        }
        batchBottom.setBatchBarVisible(editMode);
        mAdapter.notifyDataSetChanged();
    }

    public final void initView() {
        // A new list and adapter are built on every onCreateView. A previous adapter is first
        // removed from PhotoSyncManager so only the current one stays registered.
        photos = new ArrayList<PhotoInfo>();
        refreshLayout = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        mListView = (ExpandableStickyListHeadersListView) rootView.findViewById(R.id.expendlist);
        refreshLayout.setOnRefreshListener(this);
        footerView = (FooterView) mInflater.inflate(R.layout.footerview_layout, null);
        mListView.addFooterView(footerView);
        footerView.setOnFooterViewRefreshListener(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        mListView.setEmptyView(emptyView);
        emptyView.bindListView(mListView.getWrappedList(), refreshLayout);
        if (mAdapter != null) {
            PhotoSyncManager.getInstance(mContext).removeListener(mAdapter);
        }
        mAdapter = new CloudPhotoAdapter(mContext, photos, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        unConnectCover = (UnConnectToCarCover) rootView.findViewById(R.id.unconnecttocar);

        loadCallback = new LoadPhotoCallback();
        batchBottom = (FileManagerBatchBottom) rootView.findViewById(R.id.fl_batch_bottom);
        batchBottom.setBatchBarVisible(editMode);
        batchBottom.setFileManagerBatchBottomListener(this);
        mAdapter.setListener(this);
        PhotoSyncManager.getInstance(mContext).addListener(mAdapter);
        // Loading starts here only when connected to the car; otherwise the cover view is shown
        // instead.
        refreshIfConnected();
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.message.equals("event_message_connect_wifi_success")) {
            VolleyHelper.getRequestQueue().cancelAll(TAG);
            refreshIfConnected();
        }
    }

    public final void refreshIfConnected() {
        if (WifiUtil.isConnectedToCar(mContext)) {
            // Forcing state 0 makes the following onRefresh request offset 0 and the response
            // replace the list.
            loadState = 0;
            refreshLayout.postDeferredRefresh();
            unConnectCover.setVisibility(View.GONE);
            onRefresh();
        } else {
            unConnectCover.setVisibility(View.VISIBLE);
        }
    }

    public final void appendPhotos(List<PhotoInfo> photos) {
        this.photos.addAll(photos);
        mAdapter.notifyDataSetChanged();
    }

    private class LoadPhotoCallback extends BaseCallback {

        @Override
        public void onStart2() {
            refreshLayout.postDelayedRefresh();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            loadState = -1;
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                int error_code = response.getInt("error");
                String reason = response.getString("reason");
                if (error_code == 0) {
                    JSONObject result = response.getJSONObject("result");
                    int count = result.getInt("count");
                    // Each page's status is synced through PhotoSyncManager before display, so
                    // rows show their current download state.
                    List<PhotoInfo> photos = JSON.parseArray(result.getJSONArray("imageList").toString(), PhotoInfo.class);
                    for (int i = 0; i < photos.size(); i++) {
                        photos.get(i).setBatch(editMode);
                    }
                    PhotoSyncManager.getInstance(mContext).syncStatus(photos);
                    refreshLayout.postDelayedRefresh();
                    // States 0 and 1 both discard the old list and always assume more pages may
                    // follow. State 2 appends, and only an empty page turns hasMore off.
                    if (loadState == 0) {
                        FragmentCloudPhotoManager.this.photos.clear();
                        appendPhotos(photos);
                        footerView.setHasMore(true);
                        loadState = -1;
                    } else if (loadState == 1) {
                        FragmentCloudPhotoManager.this.photos.clear();
                        appendPhotos(photos);
                        footerView.setHasMore(true);
                        loadState = -1;
                    } else if (loadState == 2) {
                        appendPhotos(photos);
                        if (photos.size() > 0) {
                            footerView.setHasMore(true);
                        } else {
                            footerView.setHasMore(false);
                        }
                        loadState = -1;
                    }
                    emptyView.updateRefreshEnabled();
                } else {
                    refreshLayout.postDelayedRefresh();
                    ToastUtil.showShortToast(mContext, reason);
                    loadState = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(VolleyError error) {
            refreshLayout.postDelayedRefresh();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            loadState = -1;
        }
    }

    @Override
    public void onFooterViewRefresh() {
        loadState = 2;
        int blankNum = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).isBlank()) {
                blankNum++;
            }
        }
        requestPhotos(photos.size() - blankNum);
    }

    public final void requestDelete(List<PhotoInfo> deletePhotos) {
        // The request body is an array of objects each holding one imageId, in the order of
        // deletePhotos. An id that fails to serialise is left out and the rest are still sent.
        JSONArray logIds = new JSONArray();
        for (int i = 0; i < deletePhotos.size(); i++) {
            PhotoInfo photo = deletePhotos.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("imageId", photo.getImageId());
                logIds.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ServerApi.deleteImages(logIds, new DeletePhotoCallback(deletePhotos));
    }

    /**
     * Keeps the exact list that was sent so the same objects are removed locally once the server
     * confirms. The host activity's progress dialog is shown in onPreRequest and dismissed on
     * every outcome.
     */
    private class DeletePhotoCallback extends BaseCallback {

        /**
         * Shadows the fragment's photos field, so the outer list is reached through
         * FragmentCloudPhotoManager.this.photos.
         */
        public List<PhotoInfo> photos;

        public DeletePhotoCallback(List<PhotoInfo> photos) {
            this.photos = photos;
        }

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            ((BaseActivity) getActivity()).mProgressDialog.dismiss();
        }

        @Override
        public void onPreRequest() {
            ((BaseActivity) getActivity()).mProgressDialog.setMessage("删除中...");
            ((BaseActivity) getActivity()).mProgressDialog.show();
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                int error_code = response.getInt("error");
                String reason = response.getString("reason");
                if (error_code == 0) {
                    // Photos are removed both from the visible list and from PhotoSyncManager, so
                    // their sync state does not outlive them.
                    FragmentCloudPhotoManager.this.photos.removeAll(photos);
                    mAdapter.notifyDataSetChanged();
                    emptyView.updateRefreshEnabled();
                    ((BaseActivity) getActivity()).mProgressDialog.dismiss();
                    PhotoSyncManager.getInstance(mContext).removePhotos(photos);
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.delete_success));
                } else {
                    ToastUtil.showShortToast(mContext, reason);
                    ((BaseActivity) getActivity()).mProgressDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
                ((BaseActivity) getActivity()).mProgressDialog.dismiss();
            }
        }

        @Override
        public void onError(VolleyError error) {
            ((BaseActivity) getActivity()).mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

    public final void downloadSelected() {
        // Only selected photos whose status is DOWNLOAD_UNDWONLOAD are queued. total counts all
        // selected and wait counts those queued.
        List<PhotoInfo> downloadPhotos = new ArrayList<>();
        int total = 0;
        int wait = 0;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).isselected()) {
                PhotoInfo photo = photos.get(i);
                total++;
                if (photo.getStatus() == PhotoInfo.DOWNLOAD_UNDWONLOAD) {// 如果是正在下载或者已经下载就不再加入队列
                    downloadPhotos.add(photo);
                    wait++;
                }
            }
        }
        if (total > 0) {
            String content;
            // For example, 5 selected with 2 undownloaded gives total 5 and wait 2, so the message
            // reports 3 already handled and 2 to download. If wait is 0 a toast is shown and no
            // dialog opens.
            if (wait == total) {
                content = String.format("确定要下载选定的%d张后视镜上的图片吗？", wait);
            } else if (wait > 0) {
                content = String.format("您选中的%d张图片,已经有%d张正在下载或者已经下载，点击下载将为您下载其它的%d张图片", total, total - wait, wait);
            } else {
                ToastUtil.showShortToast(mContext, "您选中的图片已经正在下载或者已经下载完成");
                return;
            }
            new MGWarmDialog(getActivity()).setTitle("下载选中图片").setContent(content).setListener(new CloudPhotoRestoreListener(this, downloadPhotos)).setConfirmText(getResources().getString(R.string.download)).show();
        } else {
            ToastUtil.showShortToast(mContext, "请先选择要下载的图片");
        }
    }

    /**
     * Each photo gets a local path (the PhotoInfo.getLocalPath directory plus the file name taken
     * from srcPath), downloading status and the current user id. All are then handed to
     * PhotoSyncManager in one savePhotos call.
     */
    public final void downloadPhotos(List<PhotoInfo> photos) {
        ToastUtil.showShortToast(mContext, "下载开始，下载完成之后，您可以在本地照片中查看");
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            photo.setLocalpath(PhotoInfo.getLocalPath(mContext) + File.separator +
                    FileUtils.getFileName(photo.getSrcPath()));
            photo.setStatus(PhotoInfo.DOWNLOAD_DOWNLOADING);
            photo.setUid(GlobalUserInfo.getUserInfo().getUserid());
        }
        PhotoSyncManager.getInstance(mContext).savePhotos(photos);
    }

}
