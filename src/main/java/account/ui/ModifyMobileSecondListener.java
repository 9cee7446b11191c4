/*
 * Handles submission on the second modify-mobile step. Success starts ModifyMobileSubmitTask to
 * save the new number locally, and failure dismisses the progress dialog and toasts the message.
 */
package account.ui;

import com.prilalio.cartools.account.ModifyMobileSecondActivity;

import app.bind.callback.SubmitCallback;
import app.util.ToastUtil;

public class ModifyMobileSecondListener implements SubmitCallback{

    /**
     * Package-visible so ModifyMobileSubmitTask can reach the activity and dismiss its dialog.
     */
    final ModifyMobileSecondActivity activity;

    public ModifyMobileSecondListener(ModifyMobileSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmitSuccess() {
        new ModifyMobileSubmitTask(this).execute();
    }

    @Override
    public void onSubmitFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(ModifyMobileSecondActivity.getDialogContext(activity), s);
    }
}
