/*
 * Handles submission of the first modify-mobile step. Success closes the progress dialog and opens
 * ModifyMobileSecondActivity, and failure closes it and toasts the message.
 */
package account.ui;

import android.content.Intent;

import com.prilalio.cartools.account.ModifyMobileFirstActivity;
import com.prilalio.cartools.account.ModifyMobileSecondActivity;

import app.bind.callback.SubmitCallback;
import app.util.ToastUtil;

public class ModifyMobileFirstListener implements SubmitCallback{

    private final ModifyMobileFirstActivity activity;

    public ModifyMobileFirstListener(ModifyMobileFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmitSuccess() {
        activity.mProgressDialog.dismiss();
        // The first activity is not finished here, so it stays on the back stack.
        activity.startActivity(new Intent(ModifyMobileFirstActivity.getContext2(activity), ModifyMobileSecondActivity.class));
    }

    @Override
    public void onSubmitFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(ModifyMobileFirstActivity.getContext3(activity), s);
    }
}
