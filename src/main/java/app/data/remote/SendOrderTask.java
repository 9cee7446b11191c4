/*
 * Handles the order reply. Error code 0 passes the top-level result value, as text, to
 * onSendOrderSuccess. Any other code, or a malformed reply, reports the generic retry message
 * through onFailure.
 */
package app.data.remote;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOrderTask extends BaseCallback {

    private final OrderRepository repository;
    private final OrderService.OrderCallback callback;

    public SendOrderTask(OrderRepository repository, OrderService.OrderCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onStart2() {
        callback.onSendOrderFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int error = response.getInt("error");

            if (error == 0) {
                // result is read here as a string, not as an object.
                String result = response.getString("result");
                callback.onSendOrderSuccess(result);
            } else {
                // reason is not read, so a nonzero code shows the generic message rather than
                // server text.
                onFailure(new VolleyError("请求失败，请重试！"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        callback.onSendOrderFailed(error.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
