/*
 * Confirmation-dialog listener. Confirming hands the list captured at construction to the
 * fragment's downloadPhotos, and cancelling does nothing. Because the same list object is held,
 * any changes made to it before confirming are seen by the download.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentCloudPhotoManager;
import com.prilalio.cartools.widget.MGWarmDialog;

import java.util.List;

public class CloudPhotoRestoreListener implements MGWarmDialog.MGWarmDialogListener {
    public final FragmentCloudPhotoManager managerFragment;
    public final List photoList;

    public CloudPhotoRestoreListener(FragmentCloudPhotoManager managerFragment, List photoList) {
        this.managerFragment = managerFragment;
        this.photoList = photoList;
    }

    @Override
    public void onConfirm() {
        managerFragment.downloadPhotos(photoList);
    }

    @Override
    public void onCancel() {
    }
}
