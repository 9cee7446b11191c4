/*
 * Handles the reply to the contact-number request: on success it writes result.contacterTel into
 * the fragment's jinji phone view, which ServiceCallConfirmListener later dials, and it toasts on
 * network or app errors.
 */
package app.servicepage;

import android.widget.Toast;

import com.prilalio.cartools.servicepage.ServicePageFragment;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系电话数据回调
 */
public class ContactTelCallback extends BaseCallback {

    private final ServicePageFragment fragment;

    public ContactTelCallback(ServicePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(fragment.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onJsonResponse(JSONObject jsonObject) {
        try {
            int error = jsonObject.getInt("error");
            // "result" is read before error is checked, so a reply without it ends in the catch
            // block even when error is nonzero.
            JSONObject result = jsonObject.getJSONObject("result");
            if (error != 0) {
                // A nonzero error leaves the phone view unchanged and shows nothing.
                return;
            }
            fragment.getJinjiPhoneText().setText(result.getString("contacterTel"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures go through onAppError so they show the same toast as other app
            // errors.
            this.onAppError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onAppError(VolleyError error) {
        Toast.makeText(fragment.getContext(), "应用异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreRequest() {

    }
}
