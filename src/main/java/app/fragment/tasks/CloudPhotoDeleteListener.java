/*
 * Confirmation-dialog listener. Confirming asks the cloud photo fragment to delete the photo list
 * captured at construction, passing on the same list object; cancelling does nothing.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentCloudPhotoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.List;

public class CloudPhotoDeleteListener implements MGWarmDialog.MGWarmDialogListener {
    public final FragmentCloudPhotoManager manager;
    public final List photos;

    public CloudPhotoDeleteListener(FragmentCloudPhotoManager manager, List photos) {
        this.manager = manager;
        this.photos = photos;
    }

    @Override
    public void onConfirm() {
        manager.requestDelete(photos);
    }

    @Override
    public void onCancel() {
    }
}
