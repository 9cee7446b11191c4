/*
 * Turns the network layer's callbacks for an event delete into the requester's success or error
 * callback. A lost network reports a fixed "network unavailable, check your settings" message.
 */
package app.event.request;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDeleteRequest extends BaseCallback {

    public final EventDeleteRequesterImpl requester;

    public final EventDeleteRequester.DeleteCallback callback;

    public EventDeleteRequest(EventDeleteRequesterImpl requester, EventDeleteRequester.DeleteCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onNetworkUnavailable() {
        callback.onError("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onPreRequest() {
    }

    /**
     * An error field of 0 means success. Any other value sends the reason string through
     * onFailure. A response missing either field sends a fixed "request failed, please retry"
     * message instead.
     */
    @Override
    public void onSuccess(JSONObject response) {
        try {
            int error = response.getInt("error");
            String reason = response.getString("reason");

            if (error == 0) {
                callback.onSuccess();
                return;
            }

            onFailure(new VolleyError(reason));

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(new VolleyError("请求失败，请重试！"));
        }
    }

    /**
     * Passes on only the VolleyError message. Both non-zero error codes and parse failures arrive
     * here.
     */
    @Override
    public void onFailure(VolleyError error) {
        callback.onError(error.getMessage());
    }

}
