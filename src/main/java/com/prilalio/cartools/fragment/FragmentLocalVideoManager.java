/*
 * Lists local video files in a grouped, expandable list, with play, stop, download and delete
 * actions per item and a batch mode for deleting several at once. onCreateView creates an empty
 * videoList, initView builds a CloudVideoAdapter2 over that same list and registers it with
 * DownloadManager, and loadVideos hands the fragment to LocalVideoLoadTask. The list, batchMode,
 * the adapter and the list view are shared with helper classes through public fields and static
 * accessors. Removals go through removeAndBroadcastVideos, which also drops the downloads by
 * filename and posts a delete event on EventBus. onEvent keeps instances in step by applying those
 * deletes and by inserting new or cut files in sorted order.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.activity.VideoCutMenuActivity;
import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.widget.CustomActionBarFileManager;
import com.prilalio.cartools.widget.CustomActionBarYinJi;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.FileManagerBatchBottom;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import app.adapter.CloudVideoAdapter2;
import app.download.task.DownloadManager;
import app.event.BusEvent;
import app.fragment.tasks.LocalVideoDeleteConfirm;
import app.fragment.tasks.LocalVideoDeleteListener;
import app.fragment.tasks.LocalVideoLoadTask;
import app.fragment.tasks.LocalVideoSelectionToggle;
import app.fragment.tasks.LocalVideoSingleDeleteConfirm;
import app.fragment.tasks.LocalVideoStartTimeSorter;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

// 本地视频管理
public class FragmentLocalVideoManager extends BaseFragment implements
        CustomActionBarYinJi.BatchesListener, AdapterView.OnItemClickListener,
        FragmentCloudFileManger.Editable2, AdapterView.OnItemLongClickListener,
        FileManagerBatchBottom.FileManagerBatchListener,
        CustomActionBarFileManager.OnEditClickListener, CloudVideoAdapter2.VideoActionListener {
    public ExpandableStickyListHeadersListView mListView;
    public CloudVideoAdapter2 mAdapter;
    public LayoutInflater mInflater;
    public View rootView;
    public String TAG = FragmentLocalVideoManager.class.getSimpleName();
    public int position = 0;
    public List<VideoFileInfo> videoList;
    public EmptyView emptyView;
    public String logTag = FragmentLocalVideoManager.class.getSimpleName();
    public Context mContext;
    public boolean batchMode = false;
    public FileManagerBatchBottom batchBottom;
    public int selectedPosition = -1;
    /**
     * onEvent uses this to re-sort videoList whenever a file is appended, so item order comes from
     * this comparator rather than from arrival order.
     */
    public Comparator sortComparator = new LocalVideoStartTimeSorter(this);

    // 供辅助类访问的方法
    public static boolean accessBatchMode(FragmentLocalVideoManager manager) {
        return manager.batchMode;
    }

    public static List accessVideoList(FragmentLocalVideoManager manager) {
        return manager.videoList;
    }

    public static CloudVideoAdapter2 accessAdapter(FragmentLocalVideoManager manager) {
        return manager.mAdapter;
    }

    public static ExpandableStickyListHeadersListView accessListView(FragmentLocalVideoManager manager) {
        return manager.mListView;
    }

    public static FragmentLocalVideoManager getInstance(int position) {
        FragmentLocalVideoManager f = new FragmentLocalVideoManager();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 显示删除确认对话框
     */
    public final void confirmDeleteSelected() {
        // Selected items are gathered in list order into a new list, which is what the dialog
        // listener receives.
        final List<VideoFileInfo> selectedFiles = new ArrayList<VideoFileInfo>();
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).isselected()) {
                selectedFiles.add(videoList.get(i));
            }
        }

        if (selectedFiles.size() > 0) {
            // The count replaces %d in the message; for example, 2 selected files give 2. The
            // deletion is left to LocalVideoDeleteConfirm, which gets this fragment and the
            // selection.
            new MGWarmDialog(getActivity())
                    .setTitle("删除本地文件")
                    .setContent(
                            String.format("确定要删除选定的%d个本地文件吗？",
                                    selectedFiles.size()))
                    .setListener(
                            new LocalVideoDeleteConfirm(
                                    FragmentLocalVideoManager.this, selectedFiles)).show();
        } else {
            ToastUtil.showShortToast(mContext, "请先选择要删除的文件");
        }
    }

    @Override
    public void onDeleteClick() {
        confirmDeleteSelected();
    }

    /**
     * 更新勾选总数
     *
     */
    @Override
    public void onSelectionChanged() {
        int selectedNum = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).isselected()) {
                selectedNum++;
            }
        }
        this.batchBottom.setCheckTotalNum(selectedNum);
    }

    /**
     * 加载本地视频文件
     */
    public final void loadVideos() {
        new LocalVideoLoadTask(this).execute();
    }

    @Override
    public void onPlayClick(int index) {
        // The action depends on download status. A finished file opens the cut menu with its local
        // path under "file", and a file marked as deleted goes to confirmDelete. Any other status
        // is ignored.
        VideoFileInfo f = videoList.get(index);
        if (f.getStatus() == VideoFileInfo.DOWLOAD_STATUS_FINISHED) {
            Intent intent = new Intent(mContext, VideoCutMenuActivity.class);
            intent.putExtra("file", f.getLocalpath());
            startActivity(intent);
        } else if (f.getStatus() == VideoFileInfo.DOWLOAD_STATUS_FILE_DELETED) {
            confirmDelete(f);
        }
    }

    @Override
    public void onStopClick(int index) {
        // Stopping always asks to delete the item, whatever its status.
        confirmDelete(videoList.get(index));
    }

    @Override
    public void onDownloadClick(int index) {
        VideoFileInfo f = videoList.get(index);
        // Identifies the download by filename, the same key that removeAndBroadcastVideos passes
        // to deleteDownloads.
        DownloadManager.getInstance(mContext).toggleDownload(f.getFilename());
    }

    /**
     * 初始化视图
     */
    public final void initView() {
        // 初始化ListVeiw
        this.mListView = (ExpandableStickyListHeadersListView) rootView
                .findViewById(R.id.expendlist);
        // A repeated initView detaches the old adapter from DownloadManager before replacing it,
        // so the manager stops notifying an adapter the list no longer shows.
        if (this.mAdapter != null) {
            DownloadManager.getInstance(mContext).removeListener(this.mAdapter);
        }
        this.mAdapter = new CloudVideoAdapter2(getActivity(), this.videoList,
                this.mListView);
        this.mAdapter.setActionListener(this);

        this.emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        this.emptyView.setImageResource(R.drawable.ic_localvideo_empty);
        this.mListView.setEmptyView(emptyView);
        this.mListView.setAdapter(mAdapter);
        // 添加分组头点击事件监听
        mListView.setOnHeaderClickListener(new LocalVideoSelectionToggle(this));
        this.batchBottom = (FileManagerBatchBottom) rootView.findViewById(R.id.fl_batch_bottom);
        this.batchBottom.setFileManagerBatchBottomListener(this);
        this.batchBottom.hideDownloadButton();
        // Follows the current batchMode, so a rebuilt view keeps the mode. The listener
        // registration below is undone in onDestroy.
        this.batchBottom.setBatchBarVisible(batchMode);

        DownloadManager.getInstance(mContext).addListener(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while the fragment is registered, BusEvent posts
        // reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_localvideomanager,
                container, false);
        mContext = getActivity();
        // A fresh list is created each time the view is created. initView must run after this
        // line, because it gives the adapter this exact reference.
        videoList = new ArrayList<VideoFileInfo>();
        initView();
        loadVideos();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate and initView: the EventBus unregister, then the adapter's
        // visible views are cleared and its DownloadManager listener is removed.
        EventBus.getDefault().unregister(this);
        mAdapter.clearVisibleViews();
        DownloadManager.getInstance(mContext).removeListener(mAdapter);
    }

    @Override
    public void onBatchesClick() {

    }

    /**
     * 开关点击
     */
    @Override
    public void onEdit() {
        // Toggles from the first item's isBatch, so a first item with false gives batchMode true.
        // An empty list leaves batchMode as it was.
        if (this.videoList.size() > 0) {
            boolean b = videoList.get(0).isBatch();
            batchMode = !b;
        }
        for (int i = 0; i < videoList.size(); i++) {
            videoList.get(i).setBatch(batchMode);/* 设置批量操作模式 */
            if (!batchMode) {
                videoList.get(i).setIsselected(false);/* 清除选中状态 */
            }
        }
        this.batchBottom.setBatchBarVisible(batchMode);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions outside videoList are ignored. This opens the detail screen with the original
        // path, unlike onPlayClick, which passes the local path.
        if (0 <= position && position < videoList.size()) {
            Intent intent = new Intent(mContext, VideoDetailActivity3.class);
            intent.putExtra("file", videoList.get(position).getOrgpath());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
                                   long id) {// 长按删除
        // Uses the same bounds check as onItemClick. The dialog names the single file, and
        // LocalVideoSingleDeleteConfirm gets this fragment and that item. Returning false reports
        // the long press as not consumed.
        if (0 <= position && position < videoList.size()) {
            final VideoFileInfo f = videoList.get(position);
            new MGWarmDialog(getActivity())
                    .setTitle("删除本地文件")
                    .setContent(
                            String.format("确定要删除%s这个本地文件吗？",
                                    f.getFilename()))
                    .setListener(
                            new LocalVideoSingleDeleteConfirm(
                                    FragmentLocalVideoManager.this, f)).show();
        }
        return false;
    }

    public final void removeVideos(List<VideoFileInfo> videos) {
        // Delegates entirely, so every removal is also broadcast.
        removeAndBroadcastVideos(videos);
    }

    public final void removeAndBroadcastVideos(List<VideoFileInfo> videos) {
        // removeAll drops every element equal to a given one, and this happens before the screen
        // is refreshed.
        this.videoList.removeAll(videos);
        this.mAdapter.notifyDataSetChanged();
        ToastUtil.showShortToast(mContext, "删除成功");
        // Downloads are removed by filename, then the same list is posted as a delete event. This
        // fragment is registered too, so it receives its own event; by then its items are already
        // gone, so the delete branch finds nothing left to remove.
        List<String> filenames = new ArrayList<String>();
        for (int i = 0; i < videos.size(); i++) {
            filenames.add(videos.get(i).getFilename());
        }
        DownloadManager.getInstance(mContext).deleteDownloads(filenames);
        EventBus.getDefault().post(new BusEvent("event_message_delete_local_file", videos));
    }

    @Subscribe
    public void onEvent(BusEvent event) {

        if (event.message.equals("event_message_download_file_success")) {
        } else if (event.message.equals("event_message_delete_local_file")) {// 删除文件消息通知
            // Deletes are applied here only when the host activity is MainActivity. Items match by
            // filename, not identity, since the event may carry other objects: with list [a, b, c]
            // and an event [b2] where b2 has b's filename, b is collected. Matches are collected
            // first and removed afterwards, so the index loop never runs over a list it is
            // shrinking.
            if (this.getActivity() instanceof MainActivity) {
                List<VideoFileInfo> temp = (List) event.obj;
                List<VideoFileInfo> temp2 = new ArrayList<VideoFileInfo>();
                for (int i = 0; i < this.videoList.size(); i++) {
                    VideoFileInfo v = videoList.get(i);
                    for (int j = 0; j < temp.size(); j++) {
                        if (v.getFilename().equals(temp.get(j).getFilename())) {
                            temp2.add(v);
                            break;
                        }
                    }
                }
                for (int i = 0; i < temp2.size(); i++) {
                    VideoFileInfo m = temp2.get(i);
                    // remove(Object) drops the first element equal to m.
                    videoList.remove(m);
                }
                this.mAdapter.notifyDataSetChanged();
            }
        } else if (event.message.equals("event_message_new_download_file")) { // 新增下载文件
            VideoFileInfo f = (VideoFileInfo) event.obj;
            // A new file takes the current batchMode so it is drawn like its neighbours. The list
            // is then re-sorted, so the file lands where sortComparator puts it rather than at the
            // end.
            f.setBatch(this.batchMode);
            this.videoList.add(f);
            Collections.sort(this.videoList, sortComparator);
            this.mAdapter.notifyDataSetChanged();
        } else if (event.message.equals("event_message_cut_video_success")) {
            //剪切完成之后更新
            VideoFileInfo f = (VideoFileInfo) event.obj;
            // Handled the same way as a new download: the batch flag is set, the file is appended
            // and the list is re-sorted.
            f.setBatch(this.batchMode);
            this.videoList.add(f);
            Collections.sort(this.videoList, sortComparator);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public static void accessRemoveVideos(FragmentLocalVideoManager manager, List list) {
        manager.removeVideos(list);
    }

    public static void accessRemoveAndBroadcastVideos(FragmentLocalVideoManager manager, List list) {
        manager.removeAndBroadcastVideos(list);
    }

    public final void confirmDelete(final VideoFileInfo info) {
        // Single-item confirmation, used for stopped items and for items whose file is marked
        // deleted. Its text comes from string resources, and LocalVideoDeleteListener gets this
        // fragment and the item.
        new MGWarmDialog(getActivity())
                .setTitle(
                        getResources().getString(R.string.delete_local_video_file))
                .setContent(
                        getResources().getString(
                                R.string.delete_local_video_deleted_file_warm))
                .setListener(
                        new LocalVideoDeleteListener(FragmentLocalVideoManager.this,
                                info)).show();
    }

}
