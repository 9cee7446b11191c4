/*
 * Dialog listener that, when the user confirms, passes the stored list of cloud videos to the
 * manager's downloadVideos. Cancelling does nothing.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentCloudVideoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.List;

public class CloudVideoDeleteConfirm implements MGWarmDialog.MGWarmDialogListener {

    public final FragmentCloudVideoManager manager;
    public final List items;

    public CloudVideoDeleteConfirm(FragmentCloudVideoManager manager, List items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void onConfirm() {
        // Runs only on confirm and passes on the same list instance given to the constructor.
        manager.downloadVideos(items);
    }

    @Override
    public void onCancel() {
    }
}
