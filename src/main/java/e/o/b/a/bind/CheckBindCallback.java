/*
 * Turns the reply to a bind-status request into one call on a BindStatusListener. The listener is
 * final and is called without a null check, so it must not be null.
 */
package e.o.b.a.bind;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindCallback extends BaseCallback {
    public final BindStatusChecker.BindStatusListener listener;
    public final BindStatusCheckerImpl outer;

    public CheckBindCallback(BindStatusCheckerImpl outer, BindStatusChecker.BindStatusListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onStart2() {
        // Reports the no-network message through the failure method.
        listener.onBindStatusCheckFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            int error = response.getInt("error");
            String reason = response.getString("reason");
            // Code 0 means bound, 5001 calls onUnRegisterPhone and 5002 calls onUnBindWeixin. Any
            // other code, say 5003, gets the generic retry message rather than the server's
            // reason.
            if (error != 0) {
                if (error == 5001) {
                    listener.onUnRegisterPhone();
                } else if (error == 5002) {
                    listener.onUnBindWeixin();
                } else listener.onBindStatusCheckFailed("请求失败，请重试！");
            } else {
                listener.onBinded();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply missing error or reason is reported like a network failure.
            listener.onBindStatusCheckFailed("请求失败，请重试！");
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        listener.onBindStatusCheckFailed("请求失败，请重试！");
    }
}
