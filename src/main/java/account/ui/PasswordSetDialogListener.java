/*
 * Routes the buttons of the bind-device dialog on the password set screen: confirm launches the
 * scanner, and cancel sends a refresh and finishes the activity.
 */
package account.ui;

import com.prilalio.cartools.account.PasswordSetActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

public class PasswordSetDialogListener implements MGWarmDialog.MGWarmDialogListener{

    private final PasswordSetActivity activity;

    public PasswordSetDialogListener(PasswordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        PasswordSetActivity.launchScanner(activity);
    }

    @Override
    public void onCancel() {
        PasswordSetActivity.sendRefreshAndFinish(activity);
    }
}
