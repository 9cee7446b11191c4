/*
 * Runnable that, when run, scrolls the given activity's list view back to its first row through
 * the activity's static list-view accessor.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.DestinationOrderSearchActivity;

// 列表滚动到第一项
public class DestinationListSelector implements Runnable {
    public final DestinationOrderSearchActivity activity;

    public DestinationListSelector(DestinationOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DestinationOrderSearchActivity.getListView(activity).setSelection(0);
    }
}
