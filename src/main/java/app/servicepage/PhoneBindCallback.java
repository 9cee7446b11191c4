/*
 * Handles the reply to the phone binding request sent from SubmitPhoneActivity. Before the request
 * it shows the progress dialog. On success it returns the bound number to the caller with a result
 * code chosen by the activity's cType and then finishes. Failures show a toast and close the
 * dialog.
 */
package app.servicepage;

import android.content.Intent;
import android.widget.Toast;

import com.prilalio.cartools.servicepage.SubmitPhoneActivity;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindCallback extends BaseCallback {

    private final SubmitPhoneActivity activity;
    private final String phoneNumber;


    public PhoneBindCallback(SubmitPhoneActivity activity,
                             String phoneNumber) {
        super();
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(activity.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        // The dialog is dismissed only if it is showing, because an error can arrive after it has
        // already closed.
        if (activity.mProgressDialog.isShowing())
            activity.mProgressDialog.dismiss();
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            int error = response.getInt("error");
            String reason = response.getString("reason");
            // On a server error the reason is toasted and the activity stays open, so the user can
            // correct the number and try again.
            if (error != 0) {
                Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                // The number returned is the one passed to the constructor, not a value taken from
                // the reply.
                intent.putExtra("phone", phoneNumber);
                // cType picks the result code: "baoxian" gives 100, "tel4s" gives 101, and
                // anything else, such as "jiuyuan", gives 102.
                if (activity.getCType().equals("baoxian")) {
                    activity.setResult(100, intent);
                } else if (activity.getCType().equals("tel4s")) {
                    activity.setResult(101, intent);
                } else {
                    activity.setResult(102, intent);
                }

                activity.finish();
                Toast.makeText(activity, "号码绑定成功", Toast.LENGTH_SHORT).show();
            }
            // This dismiss covers both branches; if parsing throws before it, onAppError closes
            // the dialog instead.
            activity.mProgressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            this.onAppError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onPreRequest() {
        // Paired with the dismiss calls in every later callback, so the dialog does not stay on
        // screen.
        activity.mProgressDialog.showMessage("绑定号码中");
    }

    @Override
    public void onAppError(VolleyError error) {
        Toast.makeText(activity, "应用异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing())
            activity.mProgressDialog.dismiss();
    }
}
