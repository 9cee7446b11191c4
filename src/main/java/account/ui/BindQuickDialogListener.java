/*
 * Routes the buttons of the bind-device dialog on the quick bind screen: confirm opens the
 * scanner, and cancel refreshes and finishes the activity.
 */
package account.ui;

import com.prilalio.cartools.account.BindQuickActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

public class BindQuickDialogListener implements MGWarmDialog.MGWarmDialogListener {

    private final BindQuickActivity activity;

    public BindQuickDialogListener(BindQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        BindQuickActivity.startScanner(activity);
    }

    @Override
    public void onCancel() {
        BindQuickActivity.finishAfterRefresh(activity);
    }
}
