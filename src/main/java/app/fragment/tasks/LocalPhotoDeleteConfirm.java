/*
 * Dialog listener that, when the user confirms, passes the stored photo list to the manager's
 * accessRemovePhotos. Cancelling does nothing.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentLocalPhotoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.List;

public class LocalPhotoDeleteConfirm implements MGWarmDialog.MGWarmDialogListener {

    public final FragmentLocalPhotoManager manager;
    public final List items;

    public LocalPhotoDeleteConfirm(FragmentLocalPhotoManager manager, List items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void onConfirm() {
        // Runs only on confirm and passes on the same list instance given to the constructor.
        FragmentLocalPhotoManager.accessRemovePhotos(manager, items);
    }

    @Override
    public void onCancel() {
    }
}
