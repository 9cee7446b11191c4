/*
 * Stores a logged-in user off the main thread, then reports the outcome to the
 * ThirdPartyLoginApiImpl that started it. doInBackground records the user id in preferences,
 * replaces stored rows for that id with the new record and reloads the global user info.
 * onPostExecute then calls onCheckSuccess or onCheckFailed on the view, if one is still set.
 */
package e.o.b.a.account;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;

import app.util.PreferenceUtil2;

import java.sql.SQLException;
import java.util.List;

public class SaveUserInfoTask extends AsyncTask<UserInfo, Void, Boolean> {
    public final ThirdPartyLoginApiImpl.UserInfoCallback callback;

    public SaveUserInfoTask(ThirdPartyLoginApiImpl.UserInfoCallback userInfoCallback) {
        this.callback = userInfoCallback;
    }

    @Override
    public Boolean doInBackground(UserInfo... userInfoArr) {
        // With no argument there is nothing to save, and this is reported as a failure.
        if (userInfoArr == null || userInfoArr.length <= 0) {
            return false;
        }
        // Only the first element is used; any further elements are ignored.
        UserInfo userInfo = userInfoArr[0];
        Dao dao = UserInfo.getDao();
        try {
            PreferenceUtil2.commitInt("peference_current_user_uid", userInfo.getUserid());
            List userInfos = dao.queryBuilder().where().eq("userid", userInfo.getUserid()).query();
            // Rows for this userid are removed first, so the stored record is the one just
            // received.
            if (userInfos != null && userInfos.size() > 0) {
                dao.delete(userInfos);
            }
            dao.createIfNotExists(userInfo);
            GlobalUserInfo.loadUserInfo(true);
        } catch (SQLException e) {
            e.printStackTrace();
            // Any database error becomes false and, on the main thread, the retry message.
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            if (callback.getOuter().view != null) {
                callback.getOuter().view.onCheckSuccess();
            }
        } else {
            if (callback.getOuter().view != null) {
                callback.getOuter().view.onCheckFailed("请求失败，请重试！");
            }
        }
    }
}
