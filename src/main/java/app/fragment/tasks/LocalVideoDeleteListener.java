/*
 * Confirmation-dialog listener for deleting one local video. Confirming wraps the video captured
 * at construction in a new one-item list, because the fragment's remove-and-broadcast helper takes
 * a list. Cancelling does nothing.
 */
package app.fragment.tasks;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentLocalVideoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoDeleteListener implements MGWarmDialog.MGWarmDialogListener {
    public final FragmentLocalVideoManager fragment;
    public final VideoFileInfo videoInfo;

    public LocalVideoDeleteListener(FragmentLocalVideoManager fragment, VideoFileInfo videoInfo) {
        this.fragment = fragment;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onConfirm() {
        List<VideoFileInfo> list = new ArrayList<>();
        list.add(videoInfo);
        FragmentLocalVideoManager.accessRemoveAndBroadcastVideos(fragment, list);
    }

    @Override
    public void onCancel() {

    }
}
