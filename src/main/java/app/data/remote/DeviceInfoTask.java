/*
 * Handles the device-info server reply. On error code 0 it parses result into DeviceInfo, saves
 * logo and model, plus any home, company, SIM, IMEI and car service data that are present, to
 * preferences, and then passes the info to the callback. A nonzero code or malformed JSON goes
 * through onFailure. There onReqFailed receives either the server's reason or a generic retry
 * message.
 */
package app.data.remote;

import android.text.TextUtils;

import com.prilalio.cartools.bean.DeviceInfo;
import com.prilalio.cartools.car.bean.CarServiceInfo;

import app.net.callback.BaseCallback;
import app.util.PreferenceUtil2;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoTask extends BaseCallback {

    private final DeviceInfoRepository repository;
    private final DeviceInfoService.DeviceInfoCallback callback;

    public DeviceInfoTask(DeviceInfoRepository repository, DeviceInfoService.DeviceInfoCallback callback) {

        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onStart2() {
        // Whenever the base callback invokes onStart2, the caller gets a failure carrying the
        // network-unavailable message.
        callback.onReqFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int error = response.getInt("error");
            // reason is read before the code is checked, so a reply without it fails as malformed
            // JSON even when error is 0.
            String reason = response.getString("reason");

            if(error == 0) {
                JSONObject result = response.getJSONObject("result");

                DeviceInfo info = DeviceInfo.parseJson(result);
                PreferenceUtil2.commitString("peference_device_icon", info.getLogo());
                PreferenceUtil2.commitString("peference_device_name", info.getModel());
                // Optional parts are stored only when present. A reply that omits them leaves
                // earlier saved values in place.
                if (info.getPoi_home() != null)
                    PreferenceUtil2.commitString("peference_location_home", info.getPoi_home().getJson());
                if (info.getPoi_company() != null)
                    PreferenceUtil2.commitString("peference_location_COMPANY", info.getPoi_company().getJson());

                if (info.getSim() != null)
                    PreferenceUtil2.commitString("peference_location_sim", info.getSim().getJson());

                if (!TextUtils.isEmpty(info.getImei())) {
                    PreferenceUtil2.commitString("peference_location_imei", info.getImei());
                }
                // A null or empty service list is not saved, so any previously stored list
                // remains.
                if (info.getCarserverlist() != null && info.getCarserverlist().size() > 0) {
                    PreferenceUtil2.commitString("peference_carserviceinfo", CarServiceInfo.getJsonArray(info.getCarserverlist()));
                }

                callback.onReqSuccess(info);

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
        callback.onReqFailed(error.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
