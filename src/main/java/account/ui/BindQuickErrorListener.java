/*
 * Handles only a failed verification on the quick bind screen, by dismissing the progress dialog
 * and toasting the message. onVerifySuccess does nothing.
 */
package account.ui;

import com.prilalio.cartools.account.BindQuickActivity;

import app.bind.callback.VerifyCallback;
import app.util.ToastUtil;

public class BindQuickErrorListener implements VerifyCallback {

    private final BindQuickActivity activity;

    public BindQuickErrorListener(BindQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(BindQuickActivity.getContext9(activity), s);

    }
}
