/*
 * Runnable that scrolls the SquareDetailsActivity list back to its first item by selecting
 * position 0 when run.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.SquareDetailsActivity;

public class SquareDetailsScrollRunnable implements Runnable {
    public final SquareDetailsActivity activity;

    public SquareDetailsScrollRunnable(SquareDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        SquareDetailsActivity.getListView(activity).setSelection(0);
    }
}
