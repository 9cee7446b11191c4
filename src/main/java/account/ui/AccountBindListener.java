/*
 * Reacts to bind-state callbacks on the account bind screen. A bind success starts
 * UnbindWeixinTask and an unbind success starts BindWeixinTask, and each task updates the stored
 * union id. Failure and start dismiss the progress dialog.
 */
package account.ui;

import com.prilalio.cartools.account.AccountBindActivity;

import app.bind.callback.BindStateCallback;
import app.util.ToastUtil;

public class AccountBindListener implements BindStateCallback{

    /**
     * Package-visible so that both tasks can reach the activity through this listener.
     */
    final AccountBindActivity activity;

    public AccountBindListener(AccountBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindSuccess() {
        new UnbindWeixinTask(this).execute();
    }

    @Override
    public void onUnbindSuccess() {
        new BindWeixinTask(this).execute();
    }

    @Override
    public void onBindFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(AccountBindActivity.getContext4(activity), s);
    }

    @Override
    public void onBindStart() {
        activity.mProgressDialog.dismiss();
    }
}
