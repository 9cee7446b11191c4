/*
 * After verification succeeds on the password set screen, binds the union id to the phone number
 * with the verification code through the activity's account requester. Failure dismisses the
 * progress dialog and toasts the message.
 */
package account.ui;

import com.prilalio.cartools.account.PasswordSetActivity;

import app.bind.callback.VerifyCallback;
import app.util.ToastUtil;

public class PasswordSetSubmitListener implements VerifyCallback {

    private final PasswordSetActivity activity;

    public PasswordSetSubmitListener(PasswordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifySuccess() {
        // The progress dialog stays open on this path.
        PasswordSetActivity.getAccountRequester(activity).bindWeixin(PasswordSetActivity.getPhoneNum(activity), PasswordSetActivity.getUnionId(activity), PasswordSetActivity.getVerifyCode(activity));
    }

    @Override
    public void onVerifyFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(PasswordSetActivity.getToastContext(activity), s);
    }
}
