/*
 * Dialog buttons on the login screen: confirm calls triggerZbarScan, while cancel fires the same
 * refresh that SaveUserTask triggers when a car is already bound.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

public class LoginDialogListener implements MGWarmDialog.MGWarmDialogListener {

    public final LoginActivity activity;

    public LoginDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        LoginActivity.triggerRefreshEvent(activity);
    }

    @Override
    public void onConfirm() {
        LoginActivity.triggerZbarScan(activity);
    }
}
