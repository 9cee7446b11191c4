/*
 * Handles the result of a third-party login started from the account bind screen. On success it
 * stores the returned union id, username and avatar on the activity. It then asks the activity's
 * presenter to bind that union id to the current global user's username, passing an empty code.
 * Network and request errors dismiss the progress dialog and show a toast.
 */
package account.ui;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.AccountBindActivity;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.util.LoginHelper;
import app.util.ToastUtil;

public class AccountBindResultHandler extends LoginHelper.LoginListener {

    private final AccountBindActivity activity;

    public AccountBindResultHandler(AccountBindActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPreRequest() {

    }

    @Override
    public void onStart2() {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(AccountBindActivity.getContext2(activity), activity.getResources().getString(R.string.no_network));
    }

    @Override
    public void onLoginSuccess(String username, String unionid, int uid, String avatar) {
        AccountBindActivity.setUnionId(activity, unionid);
        AccountBindActivity.setUsername(activity, username);
        AccountBindActivity.setAvatar(activity,avatar);
        // Reads the union id back from the activity, so the setters above must run first.
        AccountBindActivity.getPresenter(activity).bindWeixin(GlobalUserInfo.getUserInfo().getUsername(), AccountBindActivity.getUnionId(activity), "");
    }

    @Override
    public void onError(VolleyError error) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(AccountBindActivity.getContext8(activity), activity.getResources().getString(R.string.req_error));
    }
}
