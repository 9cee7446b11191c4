/*
 * Handles the reply to a location report. Error code 0 passes the server's reason text to
 * onResult. A nonzero code, a malformed reply or a request failure reaches onError with a message.
 */
package app.data.remote;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationReportTask extends BaseCallback {

    private final VehicleServiceRepository repository;
    private final VehicleService.LocationCallback callback;

    public LocationReportTask(VehicleServiceRepository repository, VehicleService.LocationCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onStart2() {
        // A call to onStart2 is reported as the network-unavailable error.
        callback.onError("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int error = response.getInt("error");
            String reason = response.getString("reason");

            if (error == 0) {
                // On success no result object is read; the reason string itself is passed on as
                // the result.
                callback.onResult(reason);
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
