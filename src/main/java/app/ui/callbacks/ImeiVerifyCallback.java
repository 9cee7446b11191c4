/*
 * Handles the network response to an IMEI verification on the device-bind screen, using the
 * activity's progress dialog as the busy indicator. onPreRequest shows a verifying message. On
 * error code 0 the response is parsed into a VerifyImeiBean and its object id is stored on the
 * activity. The flow then goes on to load the device details or to bind the device, depending on
 * whether a submit is pending. A nonzero code toasts the server's reason, and JSON errors are
 * routed into onFailure.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.activity.DeviceBindActivity;
import com.prilalio.cartools.bean.VerifyImeiBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;

// IMEI验证回调
public class ImeiVerifyCallback extends BaseCallback {
    public final DeviceBindActivity activity;
    /**
     * Phone number passed unchanged to whichever follow-up call runs.
     */
    public final String bindPhone;

    public ImeiVerifyCallback(DeviceBindActivity activity, String bindPhone) {
        super();
        this.activity = activity;
        this.bindPhone = bindPhone;
    }

    @Override
    public void onStart2() {
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // Both keys are read before branching, so a response that lacks reason throws into the
            // catch below even when error is 0.
            int error = json.getInt("error");
            String reason = json.getString("reason");
            if (error != 0) {
                Toast.makeText(activity.mContext, reason, Toast.LENGTH_SHORT).show();
                activity.mProgressDialog.dismiss();
            } else {
                DeviceBindActivity.setVerifyImeiBean(activity, JSON.parseObject(json.toString(), VerifyImeiBean.class));
                DeviceBindActivity.setObjectId(activity, String.valueOf(DeviceBindActivity.getVerifyImeiBean(activity).getResult().getObjectid()));

                if (!DeviceBindActivity.isSubmitPending(activity)) {
                    DeviceBindActivity.callLoadDeviceDetail(activity, DeviceBindActivity.getVerifyImeiBean(activity).getResult().getObjectid(), bindPhone);
                } else {
                    DeviceBindActivity.callBindDevice(activity, DeviceBindActivity.getVerifyImeiBean(activity).getResult().getObjectid(), bindPhone);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Turns a parse failure into the same toast and dialog cleanup as a network failure.
            onFailure(new com.android.volley.VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onFailure(com.android.volley.VolleyError error) {
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPreRequest() {
        activity.mProgressDialog.showMessage("验证中");
    }
}
