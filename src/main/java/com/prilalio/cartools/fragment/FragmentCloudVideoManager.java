/*
 * Lists videos fetched page by page from a server, reloads on pull-down, fetches more when the
 * list end is reached, and has a batch mode for selecting videos to delete or download.
 * onCreateView creates the callbacks and then the views. initView registers the adapter with the
 * shared DownloadManager and starts a load when the device is connected. loadMode is shared
 * between the refresh triggers and LoadCallback: it records which kind of load is pending, and the
 * callback sets it back to -1 after errors, no-network notices and handled replies. Deletion goes
 * through a confirmation dialog and a server request whose DeleteCallback removes the entries and
 * their downloads; downloads become VideoFileInfo records passed to VideoFileSaveTask.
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
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.activity.VideoPlayerActivity;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBarFileManager;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.FileManagerBatchBottom;
import com.prilalio.cartools.widget.FooterView;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;
import com.prilalio.cartools.widget.UnConnectToCarCover;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.adapter.CloudVideoAdapter;
import app.net.VolleyHelper;
import app.download.task.DownloadManager;
import app.fragment.tasks.VideoFileSaveTask;
import app.fragment.tasks.CloudVideoDeleteConfirm;
import app.util.ToastUtil;
import app.util.WifiUtil;
import app.util.GlobalLog;
import app.net.ServerApi;
import app.net.ApiUrls;
import app.net.callback.BaseCallback;
import app.fragment.tasks.CloudVideoSelectListener;
import app.fragment.tasks.CloudVideoRemoveConfirm;
import app.event.BusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class FragmentCloudVideoManager extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        FooterView.FooterViewRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        CloudVideoAdapter.OnVideoActionListener, FragmentCloudFileManger.Editable2,
        CustomActionBarFileManager.OnEditClickListener, FileManagerBatchBottom.FileManagerBatchListener
{
    /**
     * Used as the tag for the verbose log written when scrolling stops.
     */
    public String TAG = FragmentCloudVideoManager.class.getSimpleName();

    public View rootView;

    public Context mContext;

    /**
     * Set to 0 in onCreate and passed unchanged by loadVideos with every list request.
     */
    public int currentPage = 0;

    /**
     * 请求标记
     */
    public String requestTag = FragmentCloudVideoManager.class.getSimpleName();

    /**
     * 云端视频列表
     */
    public List<VideoInfo> videoList;

    /**
     * 适配器
     */
    public CloudVideoAdapter mAdapter;

    /**
     * Kept from onCreateView so initView can inflate the footer view.
     */
    public LayoutInflater mInflater;

    /**
     * listview
     */
    public ExpandableStickyListHeadersListView mListView;

    /**
     * 空白视图
     */
    public EmptyView emptyView;

    /**
     * 未连接wifircarView
     */
    public UnConnectToCarCover unConnectCover;

    /**
     * 下载管理
     */
    public DownloadManager cloudFileManager;

    /**
     * Copied into each newly loaded VideoInfo and flipped by onEdit. It also decides whether the
     * batch bar is visible when the view is rebuilt.
     */
    public boolean batchMode;

    /**
     * Gives the list view to code that holds only a fragment reference.
     */
    public static ExpandableStickyListHeadersListView getListView(FragmentCloudVideoManager manager)
    {
        return manager.mListView;
    }

    public static Context getAppContext(FragmentCloudVideoManager manager)
    {
        // mContext is assigned in onCreateView, so this works only once the view has been created.
        return manager.mContext.getApplicationContext();
    }

    @Override
    public void onPhotoClick(int pos)
    {
        // pos is used directly as an index into videoList, so adapter positions must match list
        // indexes. The whole VideoInfo is passed under the extra key "info".
        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        intent.putExtra("info", videoList.get(pos));
        startActivity(intent);
    }

    @Override
    public void onDeleteClick()
    {
        deleteSelected();
    }

    @Override
    public void onDownloadClick()
    {
        downloadSelected();
    }

    @Override
    public void onCheckChanged()
    {
        // Recounts the selected entries across the whole list on each change rather than keeping a
        // running total, so the number stays right after entries are removed.
        int num = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).isselected()) {
                num++;
            }
        }
        batchBottom.setCheckTotalNum(num);
    }

    @Override
    public void onDownloadClick(int pos)
    {
    }

    public LoadCallback loadCallback;

    /**
     * 删除回调
     */
    public DeleteCallback deleteCallback;

    /**
     * 加载云端录像
     *
     * @param offset
     */
    public void loadVideos(int offset)
    {
        // Requests pages of 10, starting at offset. For example, with 20 items loaded and none
        // blank, the footer handler passes 20 and the reply fills items 21 to 30. The reply goes
        // to loadCallback.
        ServerApi.loadVideoList(requestTag, 10, offset, currentPage, loadCallback);
    }

    /**
     * 初始化view
     */
    public final void initView()
    {
        // Needs rootView, mInflater, mContext and videoList to be set, and initCallbacks must
        // already have run, because refreshIfConnected at the end can start a request with
        // loadCallback.
        mListView = (ExpandableStickyListHeadersListView) rootView.findViewById(R.id.expendlist);
        // If the view is built again, the previous adapter is detached from the download manager
        // before a new adapter replaces it. Without this the manager would keep a listener that no
        // longer belongs to any list.
        if (cloudFileManager != null) {
            cloudFileManager.removeListener(mAdapter);
        }
        mAdapter = new CloudVideoAdapter(getActivity(), videoList, mListView);
        footerView = (FooterView) mInflater.inflate(R.layout.footerview_layout, null);
        footerView.setOnFooterViewRefreshListener(this);
        mListView.addFooterView(footerView);

        mListView.setAdapter(mAdapter);
        mListView.setOnHeaderClickListener(new CloudVideoSelectListener(this));

        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        mListView.setEmptyView(emptyView);
        swipeRefresh = (PrilaLioSwipeRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        swipeRefresh.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        emptyView.bindListView(mListView.getWrappedList(), swipeRefresh);
        mAdapter.setListener(this);

        cloudFileManager = DownloadManager.getInstance(mContext);
        // The adapter is registered here and removed when the view is rebuilt or in onDestroy. The calls must stay paired.
        cloudFileManager.addListener(mAdapter);

        batchBottom = (FileManagerBatchBottom) rootView.findViewById(R.id.fl_batch_bottom);
        // The bar follows the current batchMode, so a rebuilt view matches the state the user left
        // it in.
        batchBottom.setBatchBarVisible(batchMode);
        batchBottom.setFileManagerBatchBottomListener(this);

        unConnectCover = (UnConnectToCarCover) rootView.findViewById(R.id.unconnecttocar);

        // Runs last because it uses swipeRefresh, unConnectCover and loadCallback, which are all
        // set up above.
        refreshIfConnected();
    }

    /**
     * 添加视频列表
     *
     * @param newVideList
     */
    public final void appendVideos(List<VideoInfo> newVideList)
    {
        // Appends and redraws. Callers that reload the whole list clear videoList first.
        videoList.addAll(newVideList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除线上videos
     *
     * @param videos
     */
    public void deleteVideos(List<VideoInfo> videos)
    {
        // Builds a body of the form [{"videoId": ...}, ...]. An entry whose put throws is left
        // out, but the others are still sent.
        JSONArray videoIDs = new JSONArray();
        for (int i = 0; i < videos.size(); i++) {
            JSONObject videoID = new JSONObject();
            try {
                videoID.put("videoId", videos.get(i).getVideoId());
                videoIDs.put(videoID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stored before the request so that DeleteCallback knows which entries to remove on
        // success. The one callback instance is shared, so a later deletion overwrites this list.
        deleteCallback.setVideosToDelete(videos);
        ServerApi.deleteVideos(videoIDs, deleteCallback);
    }

    @Override
    public void onClick(View v)
    {
        // Routes to the same methods the batch bar callbacks use.
        switch (v.getId()) {
            case R.id.iv_download:
                downloadSelected();
                break;
            case R.id.iv_delete:
                deleteSelected();
                break;

            default:
                break;
        }
    }

    /**
     * Handles replies to loadVideos. Every outcome posts the swipe refresh, and every outcome
     * except a JSON parse failure sets loadMode back to -1.
     */
    private class LoadCallback extends BaseCallback
    {

        @Override
        public void onNoNetwork()
        {
            swipeRefresh.postDelayedRefresh();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            // Going back to -1 lets onRefresh and the scroll handler start a new load later.
            loadMode = -1;
        }

        @Override
        public void onPreRequest()
        {

        }

        @Override
        public void onResponse(JSONObject response)
        {

            try {
                // The reply is expected as {error, reason, result: {count, videoList: [...]}}. A
                // missing key throws JSONException, and then the list and loadMode are left as
                // they were.
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error == 0) {
                    JSONObject result = response.getJSONObject("result");
                    int count = result.getInt("count");
                    JSONArray jsonArray = result.getJSONArray("videoList");
                    // fastjson maps each array element onto a VideoInfo.
                    List<VideoInfo> newVideList = JSON.parseArray(jsonArray.toString(), VideoInfo.class);

                    for (int i = 0; i < newVideList.size(); i++) {
                        VideoInfo info = newVideList.get(i);
                        // 设置Fragment中，批量操作是否打开。显示复选框
                        info.setBatch(batchMode);
                        // The filename comes from the source path. It is the key that the delete
                        // event, deleteDownloads and the adapter's download status all match on.
                        info.setFilename(FileUtils.getFileName(info.getSrcPath()));
                        cloudFileManager.syncWithVideoInfo(info);
                    }

                    swipeRefresh.postDelayedRefresh();
                    // Modes 0 and 1 replace the list with the first page. Mode 2 appends the page,
                    // and an empty page turns off the footer's more flag: a request at offset 20
                    // that returns 0 items means there is nothing more to fetch.
                    if (loadMode == 0) {
                        videoList.clear();
                        appendVideos(newVideList);
                        footerView.setHasMore(true);
                        loadMode = -1;
                    } else if (loadMode == 1) {
                        videoList.clear();
                        appendVideos(newVideList);
                        footerView.setHasMore(true);
                        loadMode = -1;
                    } else if (loadMode == 2) {
                        appendVideos(newVideList);
                        if (newVideList.size() > 0) {
                            footerView.setHasMore(true);
                        } else {
                            footerView.setHasMore(false);
                        }
                        loadMode = -1;
                    }
                    emptyView.updateRefreshEnabled();
                } else {
                    // A non-zero error code shows the server's reason text and ends the load.
                    swipeRefresh.postDelayedRefresh();
                    ToastUtil.showShortToast(mContext, reason);
                    loadMode = -1;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(VolleyError error)
        {
            swipeRefresh.postDelayedRefresh();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            loadMode = -1;
        }
    }

    /**
     * 刷新方式,-1代表空闲，0代表连接后刷新，1代表下拉刷新，覆盖视频列表，2代表上拉加载，不覆盖视频列表
     */
    public int loadMode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The EventBus registration here is paired with unregister in onDestroy. It follows the
        // fragment's lifecycle, not its view.
        currentPage = 0;

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater = inflater;
        rootView = mInflater.inflate(R.layout.fragment_cloudvideomanager, container, false);
        mContext = getActivity();
        // A new empty list is made each time the view is created, so a rebuilt view starts empty
        // until the load in initView fills it.
        videoList = new ArrayList<VideoInfo>();

        // Must come before initView, which can send a request with loadCallback.
        initCallbacks();
        initView();

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Releases the adapter's views and the empty view, then detaches the adapter from the
        // download manager.
        mAdapter.clearVisibleViews();

        emptyView.release();
        super.onDestroy();

        cloudFileManager.removeListener(mAdapter);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEdit()
    {
        // The new mode is the opposite of the first item's batch flag. On an empty list batchMode
        // stays as it is, and only the bar visibility is applied again.
        if (videoList.size() > 0) {
            batchMode = !videoList.get(0).isBatch();
        }
        for (int i = 0; i < videoList.size(); i++) {
            videoList.get(i).setBatch(batchMode);
            // Leaving batch mode clears every selection, so the next batch session starts with
            // nothing selected.
            if (!batchMode) {
                videoList.get(i).setIsselected(false);
            }
        }
        batchBottom.setBatchBarVisible(batchMode);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(BusEvent e)
    {
        // The event object is a list of filenames. The handler acts only when the host is
        // MainActivity. Every entry whose filename matches is removed, so two entries sharing a
        // name both go.
        if (e.message.equals("event_message_delete_service_file")) {
            if (getActivity() instanceof MainActivity) {

            } else {
                return;
            }
            @SuppressWarnings("unchecked")
            List<String> fileNameList = (List<String>) e.obj;
            List<VideoInfo> videos = new ArrayList<VideoInfo>();
            for (int i = 0; i < fileNameList.size(); i++) {
                String filename = fileNameList.get(i);
                for (int j = 0; j < videoList.size(); j++) {
                    if (videoList.get(j).getFilename().equals(filename)) {
                        videos.add(videoList.get(j));
                    }
                }
            }
            videoList.removeAll(videos);
            mAdapter.notifyDataSetChanged();
        } else if (e.message.equals("event_message_connect_wifi_success")) {

            // Drops pending list requests so that a reply from before the connection cannot be
            // delivered on top of the new load.
            VolleyHelper.getRequestQueue().cancelAll(requestTag);

            refreshIfConnected();
        }
    }

    public FooterView footerView;

    @Override
    public void onFooterViewRefresh()
    {
        // Marks the pending load as an append, which LoadCallback handles without clearing the
        // list.
        loadMode = 2;

        // Blank entries are not counted in the server offset. For example, 25 entries with 3 blank
        // give an offset of 22.
        int beForeDeleteItemCount = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).isBlank()) {
                beForeDeleteItemCount++;
            }
        }

        loadVideos(videoList.size() - beForeDeleteItemCount);
    }

    public PrilaLioSwipeRefreshLayout swipeRefresh;

    /**
     * 下来刷新
     */
    @Override
    public void onRefresh()
    {
        // Mode 0, set by refreshIfConnected, loads the first page without changing the mode. An
        // idle state becomes a pull refresh. Any other pending load makes the pull do nothing
        // except post the refresh, so requests do not pile up.
        if (loadMode == 0) {
            loadVideos(0);
        } else if (loadMode == -1) {
            loadMode = 1;
            loadVideos(0);
        } else {
            swipeRefresh.postDelayedRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                GlobalLog.logVerbose(TAG, "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ":view.getCount():" + view.getCount());
                // When scrolling stops and the last position is visible (the footer counts in
                // getCount), the footer is asked to refresh, but only if no load is pending.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (loadMode == -1) {
                        footerView.refresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        if (position >= 0 && position >= videoList.size()) return;

    }

    /**
     * 选择性的下载
     *
     * @param videos
     */
    public void downloadVideos(List<VideoInfo> videos)
    {
        // Each video is handled on its own by downloadVideo, in list order.
        for (int i = 0; i < videos.size(); i++) {
            downloadVideo(videos.get(i));
        }
    }

    public final void initCallbacks()
    {
        loadCallback = new LoadCallback();
        deleteCallback = new DeleteCallback();
    }

    /**
     * 已连接时刷新，否则显示未连接遮罩
     */
    public final void refreshIfConnected()
    {
        // When connected, mode 0 is set first so that onRefresh takes its first branch and loads
        // from offset 0. When not connected, only the cover is shown; no request is made and
        // loadMode does not change.
        if (WifiUtil.isDeviceConnected(mContext)) {
            loadMode = 0;
            swipeRefresh.postDeferredRefresh();
            unConnectCover.setVisibility(View.GONE);
            onRefresh();
        } else {
            unConnectCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 批量操作view
     */
    public FileManagerBatchBottom batchBottom;

    /**
     * Handles delete replies. The activity's progress dialog is shown in onPreRequest and
     * dismissed on every outcome, so the host must be a BaseActivity.
     */
    private class DeleteCallback extends BaseCallback
    {
        public List<VideoInfo> videosToDelete;

        @Override
        public void onNoNetwork()
        {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            ((BaseActivity) getActivity()).mProgressDialog.dismiss();
        }

        @Override
        public void onPreRequest()
        {
            ((BaseActivity) getActivity()).mProgressDialog.setMessage("\u5220\u9664\u4e2d...");
            ((BaseActivity) getActivity()).mProgressDialog.show();
        }

        @Override
        public void onResponse(JSONObject response)
        {
            try {
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error == 0) {
                    // Filenames are collected before the entries leave videoList. They are then
                    // passed to deleteDownloads after the list and the empty view have been
                    // updated.
                    List<String> filesToDelete = new ArrayList<String>();
                    for (int i = 0; i < videosToDelete.size(); i++) {
                        filesToDelete.add(videosToDelete.get(i).getFilename());
                    }
                    videoList.removeAll(videosToDelete);
                    mAdapter.notifyDataSetChanged();
                    emptyView.updateRefreshEnabled();
                    ((BaseActivity) getActivity()).mProgressDialog.dismiss();

                    cloudFileManager.deleteDownloads(filesToDelete);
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
        public void onError(VolleyError error)
        {
            ((BaseActivity) getActivity()).mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        public void setVideosToDelete(List<VideoInfo> videosToDelete)
        {
            this.videosToDelete = videosToDelete;
        }
    }

    public final void deleteSelected()
    {
        // Gathers the selected entries and counts those with status 1 or 2. A non-zero count picks
        // the longer message, which carries both numbers: 5 selected with 2 such entries gives
        // format arguments 5 and 2. The dialog's listener receives the selected list.
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        int delete_count = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).isselected()) {
                VideoInfo info = videoList.get(i);
                list.add(info);
                if (info.getStatus() == 1 || info.getStatus() == 2) {
                    delete_count++;
                }
            }
        }
        if (list.size() > 0) {
            String title = "\u5220\u9664\u540e\u89c6\u955c\u4e0a\u7684\u6587\u4ef6";
            String content;
            if (delete_count == 0) {
                content = String.format("\u786e\u5b9a\u8981\u5220\u9664\u9009\u5b9a\u7684%d\u4e2a\u540e\u89c6\u955c\u4e0a\u7684\u6587\u4ef6\u5417\uff1f", list.size());
            } else {
                content = String.format("\u786e\u5b9a\u8981\u5220\u9664\u9009\u5b9a\u7684%d\u4e2a\u540e\u89c6\u955c\u4e0a\u7684\u6587\u4ef6\u5417\uff1f\u786e\u5b9a\u5220\u9664\u5219\u4f1a\u540c\u65f6\u5220\u9664\u672c\u5730\u7684%d\u4e2a\u4e0b\u8f7d\u4efb\u52a1", list.size(), delete_count);
            }
            new MGWarmDialog(getActivity()).setTitle(title).setContent(content).setListener(new CloudVideoRemoveConfirm(this, list)).show();
        } else {
            // Shown when nothing is selected; no dialog opens.
            ToastUtil.showShortToast(mContext, "\u8bf7\u5148\u9009\u62e9\u8981\u5220\u9664\u7684\u6587\u4ef6");
        }
    }

    public final void downloadSelected()
    {
        // Only selected entries with status 0 go into the download list. For example, with 4
        // selected and 1 at status 0, the middle message gets 4, 3 and 1. If none are at status 0,
        // a toast is shown and no dialog opens.
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        int select_count = 0;
        int should_download_count = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).isselected()) {
                VideoInfo info = videoList.get(i);
                select_count++;
                if (info.getStatus() == 0) {
                    list.add(info);
                    should_download_count++;
                }
            }
        }
        if (select_count > 0) {
            String title = "\u4e0b\u8f7d\u9009\u4e2d\u6587\u4ef6";
            String content;
            if (should_download_count == select_count) {
                content = String.format("\u786e\u5b9a\u8981\u4e0b\u8f7d\u9009\u5b9a\u7684%d\u4e2a\u540e\u89c6\u955c\u4e0a\u7684\u6587\u4ef6\u5417\uff1f", should_download_count);
            } else if (should_download_count > 0) {
                content = String.format("\u60a8\u9009\u4e2d\u7684%d\u4e2a\u6587\u4ef6,\u5df2\u7ecf\u6709%d\u4e2a\u5728\u4e0b\u8f7d\u5217\u8868\u4e2d\u6216\u8005\u5df2\u7ecf\u4e0b\u8f7d\uff0c\u70b9\u51fb\u4e0b\u8f7d\u5c06\u4e3a\u60a8\u4e0b\u8f7d\u5176\u5b83\u7684%d\u4e2a\u6587\u4ef6", select_count,
                        select_count - should_download_count, should_download_count);
            } else {
                ToastUtil.showShortToast(mContext, "\u60a8\u9009\u4e2d\u7684\u6587\u4ef6\u5df2\u7ecf\u5168\u90e8\u5728\u4e0b\u8f7d\u5217\u8868\u4e2d\u6216\u8005\u5df2\u7ecf\u4e0b\u8f7d\u5b8c\u6210");
                return;
            }
            // Confirming passes only the status-0 entries to the dialog listener. The confirm
            // button uses the download label.
            new MGWarmDialog(getActivity()).setTitle(title).setContent(content).setListener(new CloudVideoDeleteConfirm(this, list))
                    .setConfirmText(getResources().getString(R.string.download)).show();
        } else {
            ToastUtil.showShortToast(mContext, "\u8bf7\u5148\u9009\u62e9\u8981\u4e0b\u8f7d\u7684\u6587\u4ef6");
        }
    }

    public final void downloadVideo(VideoInfo info)
    {

        // Copies the cloud entry into a VideoFileInfo record. The local path is derived from the
        // source path, and the user id comes from the global user info.
        VideoFileInfo videoInfo = new VideoFileInfo();
        videoInfo.setOrgpath(info.getSrcPath());
        videoInfo.setFilename(info.getFilename());
        videoInfo.setLocalpath(VideoFileInfo.getCachFileName(mContext, info.getSrcPath()));

        int uid = GlobalUserInfo.getUserInfo().getUserid();

        videoInfo.setUid(uid);

        // The thumbnail value is appended to ApiUrls.serverBaseUrl to form the stored address.
        videoInfo.setThumbnail(ApiUrls.serverBaseUrl + info.getThumbnail());
        videoInfo.setEventtype(info.getEventType());
        videoInfo.setStatus(VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);
        videoInfo.setStarttime(info.getStartTime());
        videoInfo.setEndtime(info.getEndTime());
        videoInfo.setLat(info.getStartLat());
        videoInfo.setLng(info.getStartLng());
        // The adapter row switches to the download status before the save task runs, so the list
        // shows the change at once.
        mAdapter.setDownloadStatus(info.getFilename(), VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);

        new VideoFileSaveTask(this).execute(videoInfo);
    }

}
