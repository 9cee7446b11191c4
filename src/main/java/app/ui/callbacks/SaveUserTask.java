/*
 * Saves the logged-in user as the current one and decides the next login step. doInBackground
 * stores the uid in preferences, replaces the user's database row and reloads GlobalUserInfo;
 * onPostExecute closes the progress dialog and then refreshes when a car is bound, opens the bind
 * device dialog when none is, or shows the request error toast on failure.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.kkcar.R;

import java.sql.SQLException;
import java.util.List;

import app.util.PreferenceUtil2;
import app.util.ToastUtil;

public class SaveUserTask extends AsyncTask<UserInfo, Void, Boolean> {

    public final LoginActivity.UserInfoCallback callback;

    public SaveUserTask(LoginActivity.UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(UserInfo... params) {
        // Called without an argument, the task reports failure at once and no state is touched.
        if (params == null || params.length <= 0) return false;
        UserInfo userInfo = params[0];
        Dao<UserInfo, Integer> dao = UserInfo.getDao();
        try {
            // The uid preference is written before any database work, so it stays set even if a
            // later step throws.
            PreferenceUtil2.commitInt("peference_current_user_uid", userInfo.getUserid());

            // Replace any stored entry with the same user name
            List<UserInfo> datas = dao.queryBuilder().where().eq("username", userInfo.getUsername()).query();
            if (datas != null && datas.size() > 0)
                dao.delete(datas);
            dao.createIfNotExists(userInfo);
            // GlobalUserInfo is reloaded after the row is written and before onPostExecute reads
            // it for the bound car check.
            GlobalUserInfo.loadUserInfo(true);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        // The dialog is closed first, so it goes away on success and on failure alike.
        callback.activity.mProgressDialog.dismiss();
        if (aBoolean) {
            GlobalUserInfo.getUserInfo().getObjectid();
            if (GlobalUserInfo.hasBoundCar()) {
                LoginActivity.triggerRefreshEvent(callback.activity);
            } else {
                LoginActivity.triggerBindDeviceDialog(callback.activity);
            }
        } else {
            ToastUtil.showShortToast(callback.activity.mContext, callback.activity.getResources().getString(R.string.req_error));
        }
    }
}
