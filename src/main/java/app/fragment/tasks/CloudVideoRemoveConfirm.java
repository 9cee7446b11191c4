/*
 * Dialog listener that, when the user confirms, passes the stored list of cloud videos to the
 * manager's deleteVideos. Cancelling does nothing.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentCloudVideoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.List;

public class CloudVideoRemoveConfirm implements MGWarmDialog.MGWarmDialogListener {

    public final FragmentCloudVideoManager manager;
    public final List items;

    public CloudVideoRemoveConfirm(FragmentCloudVideoManager manager, List items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void onConfirm() {
        // Runs only on confirm and passes on the same list instance given to the constructor.
        manager.deleteVideos(items);
    }

    @Override
    public void onCancel() {
    }
}
