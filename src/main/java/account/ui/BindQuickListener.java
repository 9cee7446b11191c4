/*
 * Bind-state callbacks for the quick bind screen. An unbind success starts a third-party login
 * with the activity's union id, username and avatar. A bind start closes the progress dialog and
 * opens PasswordSetActivity, passing the phone number, union id, verification code, username and
 * avatar as extras. Success closes the dialog, and failure closes it and toasts the message.
 */
package account.ui;

import android.content.Intent;

import com.prilalio.cartools.account.BindQuickActivity;
import com.prilalio.cartools.account.PasswordSetActivity;

import app.bind.callback.BindStateCallback;
import app.util.ToastUtil;

public class BindQuickListener implements BindStateCallback {

    private final BindQuickActivity activity;

    public BindQuickListener(BindQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindSuccess() {
        activity.mProgressDialog.dismiss();
    }

    @Override
    public void onUnbindSuccess() {
        BindQuickActivity.getVerifyPresenter(activity).loginByThirdParty(BindQuickActivity.getContext3(activity), BindQuickActivity.getUnionId(activity), BindQuickActivity.getUsername(activity),BindQuickActivity.getAvatar(activity));
    }

    @Override
    public void onBindFailed(String s) {
        ToastUtil.showShortToast(BindQuickActivity.getContext4(activity), s);
        activity.mProgressDialog.dismiss();
    }

    @Override
    public void onBindStart() {
        activity.mProgressDialog.dismiss();
        // The receiver reads extras back by key, so the key strings here and there must agree.
        Intent intent = new Intent(BindQuickActivity.getContext5(activity), PasswordSetActivity.class);
        intent.putExtra("phonenum", BindQuickActivity.getPhoneNum(activity));
        intent.putExtra("unionid", BindQuickActivity.getUnionId(activity));
        intent.putExtra("verifycode", BindQuickActivity.getVerifyCode(activity));
        intent.putExtra("username", BindQuickActivity.getUsername(activity));
        intent.putExtra("avatar", BindQuickActivity.getAvatar(activity));
        activity.startActivity(intent);
    }
}
