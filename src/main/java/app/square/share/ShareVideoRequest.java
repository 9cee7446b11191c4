/*
 * Turns the server's reply to a video share into a success or failure call on the sender's
 * SendCallback.
 */
package app.square.share;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareVideoRequest extends BaseCallback {
    private final ShareVideoSenderImpl sender;
    private final ShareVideoSender.SendCallback callback;

    public ShareVideoRequest(ShareVideoSenderImpl sender, ShareVideoSender.SendCallback callback) {
        super();
        this.sender = sender;
        this.callback = callback;
    }

    /**
     * Whenever onStart2 is invoked, the caller is told the request failed, with a fixed message
     * saying the network is unavailable.
     */
    @Override
    public void onStart2() {
        callback.onReqFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // Both fields are read before the check, so a reply missing either one goes to the
            // catch even with error 0. For example, error 0 gives onReqSuccess, while error 3 with
            // reason x gives onReqFailed(x).
            int error = jsonObject.getInt("error");
            String reason = jsonObject.getString("reason");
            if (error == 0) {
                callback.onReqSuccess();
            } else {
                callback.onReqFailed(reason);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The VolleyError is built with no message, so onError passes null to onReqFailed.
            onError(new VolleyError());
        }
    }

    @Override
    public void onError(VolleyError error) {
        callback.onReqFailed(error.getMessage());
    }

    @Override
    public void onFinish() {
    }
}
