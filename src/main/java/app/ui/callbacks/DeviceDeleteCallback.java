/*
 * Handles the server reply to deleting a device from DeviceBindActivity. On success it removes the
 * device from the in-memory user info and copies the resulting objectid into the stored UserInfo
 * row for the same userid. It then posts a user-info refresh event and closes the activity. On a
 * nonzero error it toasts the server reason. Each path ends by hiding the progress dialog that
 * onPreRequest opened.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.event.BusEvent;
import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.DeviceBindActivity;
import com.prilalio.cartools.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDeleteCallback extends BaseCallback {
    public final DeviceBindActivity activity;

    public DeviceDeleteCallback(DeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            int error = data.getInt("error");
            String reason = data.getString("reason");
            if (error != 0) {
                // 删除失败
                Toast.makeText(activity.mContext, reason, Toast.LENGTH_SHORT).show();
            } else {
                // 删除成功
                Toast.makeText(activity.mContext, "删除设备成功", Toast.LENGTH_SHORT).show();
                GlobalUserInfo.getUserInfo().RemoveDevice(DeviceBindActivity.getObjectId(activity));

                // A database failure is only logged, so the refresh event and finish still happen
                // and the in-memory change stays.
                try {
                    List<UserInfo> list = UserInfo.getDao().queryBuilder().where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
                    // Only the first row that matches the userid is updated; with no match nothing
                    // is written.
                    if (list != null && list.size() > 0) {
                        UserInfo user = list.get(0);
                        // Reads objectid after RemoveDevice, so the stored row takes the list
                        // without the deleted device.
                        user.setObjectid(GlobalUserInfo.getUserInfo().getObjectid());
                        UserInfo.getDao().update(user);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));
                activity.finish();
            }
            activity.mProgressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            // Missing error or reason keys are reported the same way as a failed request.
            this.onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onPreRequest() {
        activity.mProgressDialog.showMessage("删除中");
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    @Override
    public void onStart2() {
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }
}
