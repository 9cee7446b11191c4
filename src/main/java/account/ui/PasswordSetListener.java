/*
 * Bind-state callbacks for the password set screen. An unbind success starts a third-party login
 * through the activity's bind-device requester, passing its union id, username and avatar. Bind
 * success and bind start dismiss the progress dialog, and failure also toasts the message.
 */
package account.ui;

import com.prilalio.cartools.account.PasswordSetActivity;

import app.bind.callback.BindStateCallback;
import app.util.ToastUtil;

public class PasswordSetListener implements  BindStateCallback{

    private final PasswordSetActivity activity;

    public PasswordSetListener(PasswordSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindSuccess() {
        activity.mProgressDialog.dismiss();
    }

    @Override
    public void onUnbindSuccess() {
        // The progress dialog is not dismissed on this path.
        PasswordSetActivity.getBindDeviceRequester(activity).loginByThirdParty(
                PasswordSetActivity.getHostContext(activity),
                PasswordSetActivity.getUnionId(activity),PasswordSetActivity.getUsername(activity),PasswordSetActivity.getAvatar(activity));
    }

    @Override
    public void onBindFailed(String s) {
        ToastUtil.showShortToast(PasswordSetActivity.getIntentContext(activity), s);
        activity.mProgressDialog.dismiss();
    }

    @Override
    public void onBindStart() {
        activity.mProgressDialog.dismiss();
    }
}
