/*
 * Writes the activity's union id into the user database on a background thread. Back on the main
 * thread it copies the id into the global user info, toasts success, dismisses the progress dialog
 * and refreshes the bind button. A failed update only toasts and dismisses.
 */
package account.ui;

import android.os.AsyncTask;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.AccountBindActivity;
import com.prilalio.kkcar.R;

import app.dao.UserDao;
import app.util.ToastUtil;

public class BindWeixinTask extends AsyncTask<Void, Void, Boolean> {

    private final AccountBindListener listener;

    public BindWeixinTask(AccountBindListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // The update succeeds only if at least one row changed; zero rows counts as failure.
        return UserDao.getInstance().updateUnionId(AccountBindActivity.getUnionId(listener.activity)) > 0;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (result) {
            // The in-memory user changes only after the database write succeeds, so the two stay
            // in step.
            GlobalUserInfo.getUserInfo().setUnionid(AccountBindActivity.getUnionId(listener.activity));
            ToastUtil.showToastRes(AccountBindActivity.getContext5(listener.activity), R.string.bind_weixin_success);
            listener.activity.mProgressDialog.dismiss();
            AccountBindActivity.refreshBindButtonFor(listener.activity);
        } else {
            ToastUtil.showToastRes(AccountBindActivity.getContext6(listener.activity), R.string.bind_weixin_failed);
            listener.activity.mProgressDialog.dismiss();
        }
    }
}
