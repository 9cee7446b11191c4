/*
 * Listener for the "coming soon" dialog opened by MainPopItemClickListener. Both callbacks are
 * empty, and the held listener is never read.
 */
package app.ui.callbacks;

import com.prilalio.cartools.widget.MGWarmDialog;

public class MainWarmDialogListener implements MGWarmDialog.MGWarmDialogListener {
    public final MainPopItemClickListener listener;

    public MainWarmDialogListener(MainPopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
