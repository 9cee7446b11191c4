/*
 * Clears the stored union id by writing an empty string, on a background thread. On the main
 * thread, a successful update also clears the id in the global user info, toasts, dismisses the
 * progress dialog and refreshes the bind button. A failure only toasts and dismisses.
 */
package account.ui;

import android.os.AsyncTask;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.AccountBindActivity;
import com.prilalio.kkcar.R;

import app.dao.UserDao;
import app.util.ToastUtil;

public class UnbindWeixinTask extends AsyncTask<Void, Void, Boolean> {

    private final AccountBindListener listener;

    public UnbindWeixinTask(AccountBindListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // Zero changed rows counts as failure and leaves the in-memory union id as it was.
        return UserDao.getInstance().updateUnionId("") > 0;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (result) {
            GlobalUserInfo.getUserInfo().setUnionid("");
            ToastUtil.showToastRes(AccountBindActivity.getContext7(listener.activity), R.string.unbind_weixin_success);
            listener.activity.mProgressDialog.dismiss();
            AccountBindActivity.refreshBindButtonFor(listener.activity);
        } else {
            ToastUtil.showToastRes(AccountBindActivity.getContext3(listener.activity), R.string.unbind_weixin_failed);
            listener.activity.mProgressDialog.dismiss();
        }
    }
}
