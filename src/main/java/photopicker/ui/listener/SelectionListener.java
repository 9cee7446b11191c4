// Stands in for the photo picker library's item-check listener (the type SelectionCallback implements): asked
// before a photo on the picker's grid is checked or unchecked.
package photopicker.ui.listener;

import photopicker.ui.entity.PhotoItem;

public interface SelectionListener {
    /**
     * @param checked     whether the photo is checked before this tap
     * @param selectCount how many photos are checked before this tap
     * @return false to refuse the change
     */
    boolean onSelectionChanged(int pos, PhotoItem photo, boolean checked, int selectCount);
}
