/*
 * Handles the server reply to a request from the normal POI map screen that either marks the place
 * as collected or stores it under a named shortcut. With error 0 and type 1, the collection icon
 * switches to its collected drawable and the collecting flag is set. With any other type, a
 * HomeNavInfoBean is built from the activity's address, marker uid and coordinates, a result code
 * is set and the screen finishes. A nonzero error shows the server's reason, and JSON errors go to
 * onFailure.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.prilalio.cartools.activity.NormalPoiMapActivity;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.kkcar.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;

// 网络请求回调
public class NormalPoiRequestCallback extends BaseCallback {
    public final NormalPoiMapActivity activity;

    public NormalPoiRequestCallback(NormalPoiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart2() {
        // Only toasts; unlike the device-bind callbacks, there is no progress dialog to close.
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            int error = json.getInt("error");
            String reason = json.getString("reason");
            if (error != 0) {
                activity.showToast(reason);
            } else {
                // Type 1 is the collect action; every other type is handled as setting a shortcut.
                if (NormalPoiMapActivity.getType(activity) == 1) {
                    activity.showToast("成功添加到收藏夹");
                    NormalPoiMapActivity.getCollectionIcon(activity).setBackgroundResource(R.drawable.info_collectioned);
                    NormalPoiMapActivity.setCollecting(activity, true);
                } else {
                    activity.showToast("设置成功");
                    Intent intent = new Intent();
                    // The name chooses the result: 回家 gives result code 10 with bean values 2 and
                    // 1, and 去公司 gives 11 with 3 and 1. Any other name still finishes the screen,
                    // but with no result set.
                    if ("回家".equals(NormalPoiMapActivity.getName(activity))) {
                        intent.putExtra("bean", new HomeNavInfoBean(
                                2, 1, "回家",
                                NormalPoiMapActivity.getAddress(activity),
                                NormalPoiMapActivity.getMarkerUid(activity),
                                NormalPoiMapActivity.getLatLonPoint(activity).getLatitude(),
                                NormalPoiMapActivity.getLatLonPoint(activity).getLongitude()));
                        activity.setResult(10, intent);
                    }
                    if ("去公司".equals(NormalPoiMapActivity.getName(activity))) {
                        intent.putExtra("bean", new HomeNavInfoBean(
                                3, 1, "去公司",
                                NormalPoiMapActivity.getAddress(activity),
                                NormalPoiMapActivity.getMarkerUid(activity),
                                NormalPoiMapActivity.getLatLonPoint(activity).getLatitude(),
                                NormalPoiMapActivity.getLatLonPoint(activity).getLongitude()));
                        activity.setResult(11, intent);
                    }
                    activity.finish();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Parse errors reuse onFailure, so the user sees the same toast as for a network
            // error.
            onFailure(new com.android.volley.VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onFailure(com.android.volley.VolleyError error) {
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreRequest() {

    }
}
