/*
 * Handles the check result on the password set screen. After a successful check, a user who
 * already has a bound car gets a refresh and the activity finishes. Otherwise the bind-device
 * dialog is triggered. A failed check toasts its message.
 */
package account.ui;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.PasswordSetActivity;

import app.bind.callback.CheckCallback;
import app.util.ToastUtil;

public class PasswordSetResultListener implements CheckCallback{

    private final PasswordSetActivity activity;

    public PasswordSetResultListener(PasswordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckSuccess() {
        activity.mProgressDialog.dismiss();
        if (GlobalUserInfo.hasBoundCar()) {
            PasswordSetActivity.sendRefreshAndFinish(activity);
        } else {
            PasswordSetActivity.triggerBindDeviceDialog(activity);
        }
    }

    @Override
    public void onCheckFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(PasswordSetActivity.getDialogContext(activity), s);
    }
}
