/*
 * Handles the server reply to verifying an IMEI in VerifyImeiActivity. On error 0 it returns the
 * IMEI to the caller as the imei extra with result code 100 and finishes. Otherwise it toasts the
 * server reason. Each reply hides the progress dialog that onPreRequest showed, and a reply
 * lacking error or reason goes to onError.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.widget.Toast;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;
import com.prilalio.cartools.activity.VerifyImeiActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyImeiCallback extends BaseCallback {
    public final VerifyImeiActivity activity;
    /**
     * The IMEI being verified, kept so it can be returned once the server accepts it.
     */
    public final String imei;

    public VerifyImeiCallback(VerifyImeiActivity activity, String imei) {
        this.activity = activity;
        this.imei = imei;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            int error = data.getInt("error");
            String reason = data.getString("reason");
            if (error != 0) {
                Toast.makeText(activity.mContext, reason, Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent();
                i.putExtra("imei", imei);
                // The caller must check for result code 100, not RESULT_OK, to read the imei
                // extra.
                activity.setResult(100, i);
                activity.finish();
            }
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
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPreRequest() {
        activity.mProgressDialog.showMessage("验证中");
    }
}
