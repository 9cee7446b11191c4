/*
 * Extracts the trip-share track URL. On error code 0 it reads result.trackurl and passes it to
 * onTrackUrl. Otherwise the server's reason, or a generic retry message, reaches onError through
 * onFailure.
 */
package app.data.remote;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUrlTask extends BaseCallback {

    private final VehicleServiceRepository repository;
    private final VehicleService.TrackUrlCallback callback;

    public TrackUrlTask(VehicleServiceRepository repository, VehicleService.TrackUrlCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onStart2() {
        // Any onStart2 call is reported as the network-unavailable error.
        callback.onError("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int error = response.getInt("error");
            String reason = response.getString("reason");

            if (error == 0) {
                // Both result and its trackurl key must exist; if either is missing, the reply
                // takes the JSONException path and reports the generic message.
                JSONObject result = response.getJSONObject("result");
                String trackurl = result.getString("trackurl");
                callback.onTrackUrl(trackurl);
            } else {
                onFailure(new VolleyError(reason));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        callback.onError(error.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
