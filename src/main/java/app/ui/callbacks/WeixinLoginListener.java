/*
 * Receives the results of the login helper's authorization login on the login screen. Request
 * errors and missing network close the progress dialog and show a toast; success stores the union
 * id, user name and avatar on the activity and continues with checkBindStatus for that union id.
 * onStart does nothing.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.kkcar.R;

import java.io.UnsupportedEncodingException;

import app.util.LoginHelper;
import app.util.ToastUtil;
import com.android.volley.VolleyError;

public class WeixinLoginListener extends LoginHelper.LoginListener {

    public final LoginActivity activity;

    public WeixinLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestError(VolleyError error) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(activity.mContext, activity.getResources().getString(R.string.req_error));
    }

    @Override
    public void onNoNetwork() {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(activity.mContext, activity.getResources().getString(R.string.no_network));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoginSuccess(String username, String unionid, int uid, String avatar) {
        LoginActivity.setUnionId(activity, unionid);
        try {
            // The name's bytes in the platform default charset are decoded as UTF-8; if that
            // charset were unsupported, setUserName would be skipped and the rest would still run.
            LoginActivity.setUserName(activity, new String(username.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LoginActivity.setAvatarUrl(activity, avatar);
        // The union id is read back from the activity, so setUnionId must come before this call.
        LoginActivity.getLoginHelper(activity).checkBindStatus(LoginActivity.getUnionId(activity));
    }
}
