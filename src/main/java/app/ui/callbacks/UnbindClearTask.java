/*
 * Clears local device data after an unbind reply reaches DeviceUnbindActivity's
 * UnbindRequestCallback. In the background it empties the user's objectid and ssvid, saves the
 * user and reloads the global user info. On the main thread it wipes preferences but keeps the
 * user id. It then hides the progress dialog, posts a main-pager refresh event and asks the
 * activity to show the bind-device dialog.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import app.util.PreferenceUtil2;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.DeviceUnbindActivity;
import com.prilalio.cartools.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;

import app.event.BusEvent;

import java.sql.SQLException;

import org.json.JSONArray;

public class UnbindClearTask extends AsyncTask<Void, Void, Void> {
    public final DeviceUnbindActivity.UnbindRequestCallback callback;


    public UnbindClearTask(DeviceUnbindActivity.UnbindRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... arg0) {
        // 清空本地数据

        Dao<UserInfo, Integer> dao = UserInfo.getDao();
        JSONArray emptyArray = new JSONArray();

        UserInfo userInfo = GlobalUserInfo.getUserInfo();
        // An empty JSONArray serializes to [], so both fields become an empty list rather than
        // null.
        userInfo.setObjectid(emptyArray.toString());
        userInfo.setSsvid(emptyArray.toString());
        try {
            dao.update(userInfo);
            GlobalUserInfo.loadUserInfo(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // 解绑成功
        int id = PreferenceUtil2.getInt("peference_current_user_uid", 0);
        // The uid is read before removeAll and written back after it, so only the uid and the
        // first-use flag remain.
        PreferenceUtil2.removeAll();
        PreferenceUtil2.commitInt("peference_current_user_uid", id);
        PreferenceUtil2.commitBoolean("peference_first_use_app", false);

        callback.activity.mProgressDialog.dismiss();

        EventBus.getDefault().post(new BusEvent("event_message_refresh_main_pagers"));

        DeviceUnbindActivity.callShowBindDeviceWarmDialog(callback.activity);
    }
}
