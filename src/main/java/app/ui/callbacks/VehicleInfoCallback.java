/*
 * Loads an existing vehicle record into the device-bind form. onPreRequest shows a progress
 * message. On error 0, the parsed VehicleInfoBean is stored on the activity and its fields fill
 * the IMEI, plate, shell and engine inputs and two text views; a vehicle query is started with the
 * vehicle code, and the code and object id are stored. The dialog is dismissed whatever the code,
 * and JSON errors go to onFailure, which toasts and dismisses the dialog.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.activity.DeviceBindActivity;
import com.prilalio.cartools.bean.VehicleInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;

// 获取车辆信息回调
public class VehicleInfoCallback extends BaseCallback {
    public final DeviceBindActivity activity;

    public VehicleInfoCallback(DeviceBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart2() {
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int error = json.getInt("error");
            // The value is unused, but reading it still makes a response without reason throw into
            // the catch.
            json.getString("reason");
            if (error == 0) {
                DeviceBindActivity.setVehicleInfo(activity, JSON.parseObject(json.toString(), VehicleInfoBean.class));
                DeviceBindActivity.getImeiText(activity).setText(DeviceBindActivity.getVehicleInfo(activity).getResult().getImei());
                // The city name fills the view returned by getStateText, and the purchase time
                // fills the view returned by getProvinceText below.
                DeviceBindActivity.getStateText(activity).setText(DeviceBindActivity.getVehicleInfo(activity).getResult().getCityname());
                DeviceBindActivity.callFillPlateNumber(activity, DeviceBindActivity.getVehicleInfo(activity).getResult().getVehname());
                DeviceBindActivity.getVehShellEdit(activity).setText(DeviceBindActivity.getVehicleInfo(activity).getResult().getVehshell());
                DeviceBindActivity.getVehEngineEdit(activity).setText(DeviceBindActivity.getVehicleInfo(activity).getResult().getVeheng());
                DeviceBindActivity.getProvinceText(activity).setText(DeviceBindActivity.getVehicleInfo(activity).getResult().getBuytime());
                DeviceBindActivity.callQueryVehicleInfo(activity, DeviceBindActivity.getVehicleInfo(activity).getResult().getVehcode());
                DeviceBindActivity.setVehcode(activity, DeviceBindActivity.getVehicleInfo(activity).getResult().getVehcode());
                // Overwrites any object id stored earlier, such as the one set by
                // ImeiVerifyCallback.
                DeviceBindActivity.setObjectId(activity, String.valueOf(DeviceBindActivity.getVehicleInfo(activity).getResult().getObjectid()));
            }
            // Dismissed for zero and nonzero codes alike; a nonzero code shows no message.
            activity.mProgressDialog.dismiss();
        } catch (JSONException ex) {
            ex.printStackTrace();
            onFailure(new com.android.volley.VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onPreRequest() {
        activity.mProgressDialog.showMessage("获取车辆信息中");
    }

    @Override
    public void onFailure(com.android.volley.VolleyError error) {
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();
        if (activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }
}
