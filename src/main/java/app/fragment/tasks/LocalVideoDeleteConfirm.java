/*
 * Dialog listener that, when the user confirms, passes the stored video list to the manager's
 * accessRemoveVideos. Cancelling does nothing.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentLocalVideoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.List;

public class LocalVideoDeleteConfirm implements MGWarmDialog.MGWarmDialogListener {

    public final FragmentLocalVideoManager manager;
    public final List items;

    public LocalVideoDeleteConfirm(FragmentLocalVideoManager manager, List items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void onConfirm() {
        // Runs only on confirm and passes on the same list instance given to the constructor.
        FragmentLocalVideoManager.accessRemoveVideos(manager, items);
    }

    @Override
    public void onCancel() {
    }
}
