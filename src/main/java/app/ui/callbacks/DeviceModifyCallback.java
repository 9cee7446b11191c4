/*
 * Handles the server reply to editing device details from DeviceBindActivity. onPreRequest opens
 * the progress dialog. onSuccess closes the activity when error is 0 and toasts the server reason
 * otherwise, and every outcome hides the dialog. A reply without error or reason is passed to
 * onError.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;
import com.prilalio.cartools.activity.DeviceBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModifyCallback extends BaseCallback {
    public final DeviceBindActivity activity;

    public DeviceModifyCallback(DeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            int error = data.getInt("error");
            String reason = data.getString("reason");
            if (error != 0) {
                // 修改失败
                Toast.makeText(activity.mContext, reason, Toast.LENGTH_SHORT).show();
            } else {
                // 修改成功
                Toast.makeText(activity.mContext, "修改设备信息成功", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            // Runs after either branch, so the dialog closes even when the server refused the
            // change.
            activity.mProgressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            this.onError(new VolleyError("请求失败，请重试！"));
        }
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
        // onStart2 is treated here as a network failure: it shows a toast and hides the dialog.
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPreRequest() {
        activity.mProgressDialog.showMessage("修改中");
    }
}
