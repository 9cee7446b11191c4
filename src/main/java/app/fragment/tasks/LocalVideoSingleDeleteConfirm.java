package app.fragment.tasks;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentLocalVideoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoSingleDeleteConfirm implements MGWarmDialog.MGWarmDialogListener {

    public final FragmentLocalVideoManager manager;
    public final VideoFileInfo info;

    public LocalVideoSingleDeleteConfirm(FragmentLocalVideoManager manager, VideoFileInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void onConfirm() {
        // Wraps the one video in a new single-element list so it can be passed to
        // accessRemoveVideos. A fresh list is built on every confirm.
        List<VideoFileInfo> items = new ArrayList<>();
        items.add(info);
        FragmentLocalVideoManager.accessRemoveVideos(manager, items);
    }

    @Override
    public void onCancel() {
    }
}
