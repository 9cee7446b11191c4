/*
 * Runnable that dismisses MainActivity3's middle pop window. MainPopItemClickListener posts it 100
 * ms after starting the close-image rotation.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.MainActivity3;

public class DismissDialogTask implements Runnable {
    public final MainPopItemClickListener listener;

    public DismissDialogTask(MainPopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MainActivity3.getMiddlePopWindow(listener.activity).dismiss();
    }
}
