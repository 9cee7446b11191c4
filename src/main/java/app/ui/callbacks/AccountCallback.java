/*
 * Reacts to bind-state events for the account screen. A bind success starts an unbind task and an
 * unbind success starts a bind task. A failure closes the progress dialog and shows its message as
 * a short toast, and a start only closes the dialog.
 */
package app.ui.callbacks;

import app.bind.callback.BindStateCallback;
import app.util.ToastUtil;

import com.prilalio.cartools.activity.AccountActivity;

public class AccountCallback implements BindStateCallback {

	public final AccountActivity activity;

	public AccountCallback(AccountActivity accountActivity) {
		this.activity = accountActivity;
	}

	@Override
	public void onBindSuccess() {
		new UnbindWeixinTask(AccountCallback.this).execute();
	}

	@Override
	public void onUnbindSuccess() {
		new BindWeixinTask(AccountCallback.this).execute();
	}

	@Override
	public void onBindFailed(String msg) {
		activity.mProgressDialog.dismiss();
		ToastUtil.showShortToast(activity.mContext, msg);
	}

	@Override
	public void onBindStart() {
		activity.mProgressDialog.dismiss();
	}
}
