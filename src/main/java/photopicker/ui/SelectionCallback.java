/*
 * Vets a selection change in the photo picker. It works out the new count and enables Done. It
 * then either resets the selection in single-pick mode, rejects picks past the maximum with a
 * toast, or shows the count on Done. The boolean result tells the caller whether to accept the
 * change.
 */
package photopicker.ui;

import android.widget.Toast;

import me.iwf.photopicker.PhotoPickerActivity;
import photopicker.ui.entity.PhotoItem;
import photopicker.ui.listener.SelectionListener;

public class SelectionCallback implements SelectionListener {

    private final PhotoPickerActivity activity;

    public SelectionCallback(final PhotoPickerActivity activity){
        this.activity = activity;    
    }
                
    @Override
    public boolean onSelectionChanged(
        int pos,
        PhotoItem photo, 
        boolean checked,
        int selectCount){

        // checked reverses the count: selectCount 3 with checked true gives 2, and with checked
        // false gives 4.
        int select = checked ? selectCount - 1 : selectCount + 1;

        // This runs before the branches below, so it applies in all three, including the rejecting
        // one.
        PhotoPickerActivity.getDoneMenuItem(activity).setEnabled(select > 0);

        if (PhotoPickerActivity.getMaxCount(activity) <= 1) {
            // single selection: drop the previous pick
            PhotoPickerActivity
                .getPhotoPickerFragment(activity)
                .getPhotoAdapter().getSelectedPhotos().clear();
            PhotoPickerActivity
                .getPhotoPickerFragment(activity)
                .getPhotoAdapter().notifyDataSetChanged();
            return true;
        }
        else if (select > PhotoPickerActivity.getMaxCount(activity)) {
            Toast
                .makeText(
                    activity.getActivity(),
                    activity.getString(
                        StringIds.over_max_count_tips, 
                        PhotoPickerActivity.getMaxCount(activity)),
                    Toast.LENGTH_LONG)
                .show();
            return false;
        }
        else {
            PhotoPickerActivity
                .getDoneMenuItem(activity)
                .setTitle(
                    activity.getString(
                        StringIds.done_with_count, 
                        select, 
                        PhotoPickerActivity.getMaxCount(activity)));
        }

        return true;
    }
}
