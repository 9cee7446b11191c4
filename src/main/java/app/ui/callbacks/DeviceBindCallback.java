/*
 * Handles the server reply to a device-binding request made from DeviceBindActivity and drives its
 * progress dialog. onPreRequest shows the dialog. onSuccess reads error and reason and toasts the
 * reason on failure. On success it records the device in the global user info, posts a user-info
 * refresh event, closes the activity and may open a location service page. onError and onStart2
 * show a toast and hide the dialog if it is showing.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.net.ApiUrls;
import app.event.BusEvent;
import app.net.callback.BaseCallback;
import app.util.FeatureFlags;

import com.android.volley.VolleyError;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.DeviceBindActivity;
import com.prilalio.cartools.activity.feedback.WVBrowserActivity;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBindCallback extends BaseCallback {
    public final DeviceBindActivity activity;

    public DeviceBindCallback(DeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            // getInt and getString throw JSONException when a key is missing, which sends control
            // to onError.
            int error = data.getInt("error");
            String reason = data.getString("reason");
            if (error != 0) {
                // 绑定失败
                Toast.makeText(activity.mContext, reason, Toast.LENGTH_SHORT).show();
            } else {
                // 绑定成功
                Toast.makeText(activity.mContext, "添加新设备成功", Toast.LENGTH_SHORT).show();
                GlobalUserInfo.getUserInfo().setDeviceStr(DeviceBindActivity.getObjectId(activity),null,null);
                EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));

                activity.finish();

                // 打开定位服务开通页面
                if (FeatureFlags.isSupported() && DeviceBindActivity.getVerifyImeiBean(activity).getResult().getCanstate()==1) {
                    // The query carries the verified ICCID and IMEI, isSkip=1 and the current user
                    // id.
                    String url = ApiUrls.apiBaseUrl + "other/locationServiceOpen.html?" +
                            "iccid=" + DeviceBindActivity.getVerifyImeiBean(activity).getResult().getIccid() +
                            "&imei=" + DeviceBindActivity.getVerifyImeiBean(activity).getResult().getImei() +
                            "&isSkip=1" +
                            "&userCode=" + GlobalUserInfo.getUserInfo().getUserid();
                    WVBrowserActivity.start(activity, url);
                }
            }
            // Reached on both server outcomes, so the dialog closes whether binding succeeded or
            // not.
            activity.mProgressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is handled like a request error, so the user sees the same toast
            // and the dialog is hidden.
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
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPreRequest() {
        activity.mProgressDialog.showMessage("添加中");
    }
}
