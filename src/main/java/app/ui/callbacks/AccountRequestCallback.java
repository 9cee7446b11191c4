/*
 * Handles the account screen's login request. No network or a request error closes the progress
 * dialog and toasts a string resource. A successful login stores the returned union id, nickname
 * and avatar on the activity and then starts binding.
 */
package app.ui.callbacks;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.kkcar.R;

import app.util.LoginHelper;
import app.util.ToastUtil;

public class AccountRequestCallback extends LoginHelper.LoginListener {

	public final AccountActivity activity;

	public AccountRequestCallback(AccountActivity accountActivity) {
		this.activity = accountActivity;
	}

	@Override
	public void onPreRequest() {
	}

	@Override
	public void onNoNetwork() {
		activity.mProgressDialog.dismiss();
		ToastUtil.showShortToast(activity.mContext,activity.getResources().getString(R.string.no_network));
	}

	@Override
	public void onLoginSuccess(String username, String unionid, int uid, String avatar) {

		AccountActivity.setWxUnionId(activity, unionid);
		AccountActivity.setPendingNickname(activity, username);
		AccountActivity.setPendingAvatar(activity, avatar);

		// Binds the union id stored just above to the current global user's name, so the setters
		// must run first; the third argument is an empty string.
		AccountActivity.getLoginHelper(activity).bindWeixin(GlobalUserInfo.getUserInfo().getUsername(), AccountActivity.getWxUnionId(activity), "");
	}

	@Override
	public void onRequestError(com.android.volley.VolleyError rErr) {

		activity.mProgressDialog.dismiss();
		ToastUtil.showShortToast(activity.mContext,activity.getResources().getString(R.string.req_error));
	}
}
