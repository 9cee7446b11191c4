/*
 * Lists local photos in a grouped, expandable list and lets the user browse them, select them in
 * batch mode and delete them. onCreateView creates an empty photoList, initView builds a
 * PhotoGridAdapter over that same list and registers it with PhotoSyncManager, and loadPhotos then
 * hands the fragment to LocalPhotoLoadTask. The list, batchMode, the adapter and the list view are
 * shared with helper classes through public fields and static accessors, and each change to the
 * list here is followed by notifyDataSetChanged. Deletion goes from the batch bar to a
 * confirmation dialog whose listener receives the selection; removePhotos drops photos from the
 * list, then from the database through PhotoSyncManager.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilalio.cartools.activity.PictureBrowsersActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.widget.CustomActionBarFileManager;
import com.prilalio.cartools.widget.CustomActionBarYinJi;
import com.prilalio.cartools.widget.EmptyView;
import com.prilalio.cartools.widget.FileManagerBatchBottom;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import app.adapter.PhotoGridAdapter;
import app.download.task.PhotoSyncManager;
import app.event.BusEvent;
import app.fragment.tasks.LocalPhotoDeleteConfirm;
import app.fragment.tasks.LocalPhotoLoadTask;
import app.fragment.tasks.LocalPhotoSelectionToggle;
import app.fragment.tasks.LocalPhotoVideoSorter;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

// 本地图片管理
public class FragmentLocalPhotoManager extends BaseFragment implements
        CustomActionBarYinJi.BatchesListener, FragmentCloudFileManger.Editable2,
        FileManagerBatchBottom.FileManagerBatchListener,
        CustomActionBarFileManager.OnEditClickListener, PhotoGridAdapter.OnPhotoActionListener {
    public ExpandableStickyListHeadersListView mListView;
    public PhotoGridAdapter mAdapter;
    public LayoutInflater mInflater;
    public View rootView;
    public String TAG = FragmentLocalPhotoManager.class.getSimpleName();
    /**
     * One list instance is shared with the adapter, because initView passes this same reference to
     * PhotoGridAdapter. It must exist before initView runs, and afterwards it is edited in place
     * rather than reassigned.
     */
    public List<PhotoInfo> photoList;
    public EmptyView emptyView;
    public Context mContext;
    public boolean batchMode = false;
    public FileManagerBatchBottom batchBottom;
    public Comparator sortComparator = new LocalPhotoVideoSorter(this);

    // 供辅助类访问的方法
    public static boolean accessBatchMode(FragmentLocalPhotoManager manager) {
        return manager.batchMode;
    }

    /**
     * Returns the live list, not a copy, so a caller that mutates it changes what the adapter
     * shows.
     */
    public static List accessPhotoList(FragmentLocalPhotoManager manager) {
        return manager.photoList;
    }

    public static PhotoGridAdapter accessAdapter(FragmentLocalPhotoManager manager) {
        return manager.mAdapter;
    }

    public static ExpandableStickyListHeadersListView accessListView(FragmentLocalPhotoManager manager) {
        return manager.mListView;
    }

    public static FragmentLocalPhotoManager getInstance(int position) {
        FragmentLocalPhotoManager f = new FragmentLocalPhotoManager();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    /**
     * 显示删除确认对话框
     */
    public final void confirmDeleteSelected() {
        // Selected items are gathered in list order into a new list, so later toggles don't add or
        // remove entries from what the dialog listener receives.
        final List<PhotoInfo> selectedFiles = new ArrayList<PhotoInfo>();
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).isselected()) {
                selectedFiles.add(photoList.get(i));
            }
        }
        if (selectedFiles.size() > 0) {
            // With 3 photos selected, %d becomes 3 in the message. The deletion itself is left to
            // LocalPhotoDeleteConfirm, which gets this fragment and the selected list.
            new MGWarmDialog(getActivity())
                    .setTitle("删除本地图片")
                    .setContent(
                            String.format("确定要删除选定的%d张本地图片吗？",
                                    selectedFiles.size()))
                    .setListener(
                            new LocalPhotoDeleteConfirm(
                                    FragmentLocalPhotoManager.this, selectedFiles)).show();
        } else {
            ToastUtil.showShortToast(mContext, "请先选择要删除的图片");
        }
    }

    @Override
    public void onPhotoClick(int position) {
        PhotoInfo clickPhoto = photoList.get(position);

        // Blank entries are dropped before the browser sees the list, so the clicked index must be
        // remapped. For [A, blank, B, C] with C clicked at position 3, data is [A, B, C] and
        // indexShow is 2. If no non-blank item shares the clicked source path, indexShow stays 0;
        // if several do, the last one wins.
        int indexShow = 0;
        ArrayList<PhotoInfo> data = new ArrayList<PhotoInfo>();
        for (int i = 0; i < photoList.size(); i++) {
            PhotoInfo p = photoList.get(i);
            if (p.isBlank())
                continue; // 跳过空白项

            data.add(p);
            if (p.getSrcPath().equals(clickPhoto.getSrcPath()))
                indexShow = data.size() - 1;
        }

        // 启动图片预览界面
        Intent intent = new Intent(mContext, PictureBrowsersActivity.class);
        intent.putParcelableArrayListExtra("infos", data);
        intent.putExtra("index", indexShow);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick() {
        confirmDeleteSelected();
    }

    /**
     * 加载本地图片
     */
    public final void loadPhotos() {
        // Each call builds a new LocalPhotoLoadTask with this fragment, so calling it twice starts
        // two loads.
        new LocalPhotoLoadTask(this).execute();
    }

    /**
     * 更新勾选总数
     */
    @Override
    public void onSelectionChanged() {
        // Recounts the whole list on every change instead of tracking a delta, so the total can't
        // drift from the items' flags.
        int selectedNum = 0;
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).isselected()) {
                selectedNum++;
            }
        }
        this.batchBottom.setCheckTotalNum(selectedNum);
    }

    /**
     * 初始化视图
     */
    public final void initView() {
        this.mListView = (ExpandableStickyListHeadersListView) rootView
                .findViewById(R.id.expendlist);
        // On a repeated initView, the previous adapter is cleared and taken off PhotoSyncManager
        // before it is replaced. Without this, the manager would keep notifying an adapter the
        // list no longer shows.
        if (mAdapter != null) {
            mAdapter.clearVisibleViews();
            PhotoSyncManager.getInstance(mContext).removeListener(mAdapter);
        }
        mAdapter = new PhotoGridAdapter(getActivity(), photoList, mListView);
        mAdapter.setOnPhotoActionListener(this);

        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        emptyView.setImageResource(R.drawable.ic_localvideo_empty);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        // 添加分组头点击事件监听
        mListView.setOnHeaderClickListener(new LocalPhotoSelectionToggle(this));
        this.batchBottom = (FileManagerBatchBottom) rootView.findViewById(R.id.fl_batch_bottom);
        this.batchBottom.setFileManagerBatchBottomListener(this);
        this.batchBottom.hideDownloadButton();
        // Follows the current batchMode, so a rebuilt view comes back in the same mode.
        this.batchBottom.setBatchBarVisible(batchMode);
        PhotoSyncManager.getInstance(mContext).addListener(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_localphotomanager,
                container, false);
        mContext = getActivity();
        photoList = new ArrayList<PhotoInfo>();
        initView();
        loadPhotos();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.clearVisibleViews();
        PhotoSyncManager.getInstance(mContext).removeListener(mAdapter);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBatchesClick() {
    }

    /**
     * 开关点击
     */
    @Override
    public void onEdit() {
        // The new mode is the opposite of the first item's isBatch, not of the field; for example,
        // a first item with false gives batchMode true. With an empty list, batchMode keeps its
        // old value and the loop does nothing.
        if (this.photoList.size() > 0) {
            boolean b = photoList.get(0).isBatch();
            batchMode = !b;
        }
        for (int i = 0; i < photoList.size(); i++) {
            photoList.get(i).setBatch(batchMode);
            // Leaving batch mode clears every selection, so the next entry into batch mode starts
            // with nothing checked.
            if (!batchMode) {
                photoList.get(i).setIsselected(false);
            }
        }
        this.batchBottom.setBatchBarVisible(batchMode);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadClick() {
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // Only the cut-video-photo success message is handled: its obj is cast to PhotoInfo and
        // handed to the adapter. Other messages are ignored.
        if (event.message.equals("event_message_cut_video_photo_success")) {
            PhotoInfo o = (PhotoInfo) event.obj;
            this.mAdapter.onPhotoChanged(o);
        }
    }

    public final void removePhotos(List<PhotoInfo> photos) {
        // removeAll drops every element equal to any given photo. The list and screen are updated
        // before PhotoSyncManager removes the same photos from the database.
        this.photoList.removeAll(photos);
        mAdapter.notifyDataSetChanged();
        ToastUtil.showShortToast(mContext, "删除成功");
        PhotoSyncManager.getInstance(mContext).deletePhotosFromDb(photos);
    }

    public static void accessRemovePhotos(FragmentLocalPhotoManager manager, List list) {
        manager.removePhotos(list);
    }

}
