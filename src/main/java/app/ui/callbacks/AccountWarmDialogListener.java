/*
 * On confirm of the account screen's dialog it starts authorization through
 * AccountActivity.triggerWxAuth; cancel leaves everything unchanged.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

public class AccountWarmDialogListener implements MGWarmDialog.MGWarmDialogListener {

    public final AccountActivity activity;

    public AccountWarmDialogListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        AccountActivity.triggerWxAuth(activity);
    }
}
