/*
 * Fills DeviceDetailActivity's device popup from the response to a vehicle-list request and hides
 * the progress dialog on every path. With error code 0, the body is parsed into a VehicleBean and
 * the device item list is rebuilt from scratch. For a non-empty result, the top bar is shown and
 * each vehicle becomes a PopDeviceBean. The vehicle whose object id matches the logged-in user's
 * is checked and becomes the selected device, and then the activity refreshes. A null or empty
 * result hides the top bar, and other error codes show a failure toast.
 */
package app.person.listener;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VehicleBean;
import com.prilalio.cartools.personpage.DeviceDetailActivity;
import com.prilalio.cartools.personpage.bean.PopDeviceBean;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListCallback extends BaseCallback {

    public final DeviceDetailActivity activity;

    public VehicleListCallback(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart2()
    {
        // onStart2 shows a toast and closes the progress dialog.
        Toast.makeText(DeviceDetailActivity.getAlarmContext(activity), "网络异常", Toast.LENGTH_SHORT).show();
        activity.mProgressDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject result)
    {
        try
        {
            int error = result.getInt("error");
            // The reason value is discarded; this line only makes a missing key throw and reach
            // the catch.
            result.getString("reason");
            if (error == 0)
            {
            	VehicleBean vehicleBean = JSON.parseObject(result.toString(), VehicleBean.class);
            	// A new list replaces any earlier items, so a repeated response does not add the
            	// vehicles twice.
            	DeviceDetailActivity.setDeviceItems(activity, new ArrayList<PopDeviceBean>());
                
                if(vehicleBean.getResult() !=null && vehicleBean.getResult().size() != 0)
                {
                    DeviceDetailActivity.getTopBar(activity).setVisibility(View.VISIBLE);
                    // i tracks the position of the item about to be added; every vehicle adds one
                    // item, so i matches the list index (for example, a match on the third vehicle
                    // stores 2).
                    int i = 0;
                    for (VehicleBean.ResultBean value :
                            vehicleBean.getResult()) {
                        // 当前用户绑定的设备默认选中
                        if(value.getObjectID().equals(GlobalUserInfo.getUserInfo().getObjectidStr()))
                        {
                            // If more than one vehicle matches, each is added checked, and the
                            // last one's id, label and index are the ones kept.
                            DeviceDetailActivity.getDeviceItems(activity).add(new PopDeviceBean(value.getObjectID(), value.getVehicleNum(), 0, true));
                            DeviceDetailActivity.setObjectId(activity, value.getObjectID());
                            DeviceDetailActivity.getDeviceTabText(activity).setText(value.getVehicleNum());
                            DeviceDetailActivity.setDeviceTotal(activity, i);
                        }else{
                            // If no vehicle matches, this callback sets no object id, label or
                            // selected index.
                            DeviceDetailActivity.getDeviceItems(activity).add(new PopDeviceBean(value.getObjectID(), value.getVehicleNum(), 0, false));
                        }
                        i++;
                    }
                    // The refresh comes after the list and selection are built, so it runs with
                    // the selected device's object id.
                    activity.onRefresh();
                    activity.mProgressDialog.dismiss();
                }
            	else
            	{
                    // A null or empty result hides the top bar and skips the refresh.
                    DeviceDetailActivity.getTopBar(activity).setVisibility(View.GONE);
                    activity.mProgressDialog.dismiss();
                }
            }
            else
            {
                Toast.makeText(DeviceDetailActivity.getPopContext(activity), "设备信息获取失败", Toast.LENGTH_SHORT).show();
                // The progress dialog is dismissed on this path too.
                activity.mProgressDialog.dismiss();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // JSON errors are routed through onError, which shows its toast and dismisses the
            // dialog.
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        Toast.makeText(DeviceDetailActivity.getDeviceContext(activity), "应用异常", Toast.LENGTH_SHORT).show();
        // The dismiss here covers every error path, including the JSONException case above.
        activity.mProgressDialog.dismiss();
    }

    @Override
    public void onFinish()
    {
    }
}
