/*
 * Runs the database write off the main thread and reports back on it: doInBackground turns the
 * updated row count into a flag and onPostExecute turns the flag into a toast. Both branches close
 * the activity's progress dialog; only success copies the union id into GlobalUserInfo and
 * refreshes the bind text.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import app.dao.UserDao;
import app.util.ToastUtil;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.kkcar.R;

/**
 * Stores the union id from getWxUnionId for the user, then updates memory and the UI.
 */
public class BindWeixinTask extends AsyncTask<Void, Void, Boolean> {

    public final AccountCallback callback;

    public BindWeixinTask(AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        int i = UserDao.getInstance().updateUnionId(AccountActivity.getWxUnionId(callback.activity));
        // Any positive row count is success; zero rows is treated as failure.
        if (i > 0) return true;
        return false;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            // The union id is read from the activity again here rather than carried over from
            // doInBackground, so it must not change while the task runs.
            GlobalUserInfo.getUserInfo().setUnionid(AccountActivity.getWxUnionId(callback.activity));
            ToastUtil.showToastRes(callback.activity.mContext, R.string.bind_weixin_success);
            callback.activity.mProgressDialog.dismiss();
            AccountActivity.triggerRefreshBindText(callback.activity);
        } else {
            ToastUtil.showToastRes(callback.activity.mContext, R.string.bind_weixin_failed);
            callback.activity.mProgressDialog.dismiss();
        }
    }
}
