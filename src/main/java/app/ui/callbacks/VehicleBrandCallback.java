/*
 * Fills the device-bind screen's car-brand label from a vehicle-brand response, joining brand,
 * series and type with no separator. Only error code 0 updates the label; other codes, the
 * network-error hook and onFailure show nothing.
 */
package app.ui.callbacks;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.activity.DeviceBindActivity;
import com.prilalio.cartools.bean.VehicleBrandBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;

// 获取车辆品牌回调
public class VehicleBrandCallback extends BaseCallback {
    public final DeviceBindActivity activity;

    public VehicleBrandCallback(DeviceBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int error = json.getInt("error");
            // The value is discarded, but reading it still makes a response without reason throw
            // into the catch.
            json.getString("reason");
            if (error == 0) {
                VehicleBrandBean bean = JSON.parseObject(json.toString(), VehicleBrandBean.class);
                DeviceBindActivity.getCarBrandText(activity).setText(bean.getResult().getVehbrand() + bean.getResult().getVehseries() + bean.getResult().getVehtype());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // onFailure has an empty body, so a parse error leaves only the printed stack trace.
            onFailure(new com.android.volley.VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onPreRequest() {
    }

    @Override
    public void onFailure(com.android.volley.VolleyError error) {
    }
}
