/*
 * Clears the stored union id off the main thread and reports the result: a positive row count
 * empties the id in GlobalUserInfo, shows the unbind success toast and refreshes the bind text,
 * while zero rows show the failure toast; the progress dialog closes either way.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import app.dao.UserDao;
import app.util.ToastUtil;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.kkcar.R;

public class UnbindWeixinTask extends AsyncTask<Void, Void, Boolean> {

    public final AccountCallback callback;

    public UnbindWeixinTask(AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // Unbinding writes an empty string as the union id, and the success branch sets the same
        // empty string in memory.
        int result = UserDao.getInstance().updateUnionId("");
        if (result > 0) return true;
        return false;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            GlobalUserInfo.getUserInfo().setUnionid("");
            ToastUtil.showToastRes(callback.activity.mContext, R.string.unbind_weixin_success);
            callback.activity.mProgressDialog.dismiss();
            AccountActivity.triggerRefreshBindText(callback.activity);
        } else {
            ToastUtil.showToastRes(callback.activity.mContext, R.string.unbind_weixin_failed);
            callback.activity.mProgressDialog.dismiss();
        }
    }
}
