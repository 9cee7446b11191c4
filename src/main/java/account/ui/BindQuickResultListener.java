/*
 * Handles the check result on the quick bind screen. After a successful check, a user who already
 * has a bound car gets a refresh and the activity finishes. Otherwise the bind-device dialog is
 * shown. A failed check toasts its message.
 */
package account.ui;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.BindQuickActivity;

import app.bind.callback.CheckCallback;
import app.util.ToastUtil;

public class BindQuickResultListener implements CheckCallback {

    private final BindQuickActivity activity;

    public BindQuickResultListener(BindQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckSuccess() {
        activity.mProgressDialog.dismiss();
        if (GlobalUserInfo.hasBoundCar()) {
            BindQuickActivity.finishAfterRefresh(activity);
        } else {
            BindQuickActivity.showBindDeviceDialogFor(activity);
        }

    }

    @Override
    public void onCheckFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(BindQuickActivity.getContext2(activity), s);
    }
}
