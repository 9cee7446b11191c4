/*
 * Handles the confirm button of the account screen's unbind dialog: it shows the request progress
 * dialog and asks the login helper to unbind the current user's name and union id from
 * GlobalUserInfo, while cancel does nothing.
 */
package app.ui.callbacks;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

public class AccountBindDialogListener implements MGWarmDialog.MGWarmDialogListener {

    public final AccountActivity activity;

    public AccountBindDialogListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        activity.mProgressDialog.show(R.string.reqing);
        AccountActivity.getLoginHelper(activity).unbindWeixin(GlobalUserInfo.getUserInfo().getUsername(), GlobalUserInfo.getUserInfo().getUnionid());
    }
}
