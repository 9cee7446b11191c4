/*
 * Reports the outcome of the collection list request back to CollectionListActivity. Each failure
 * path calls onListGetFailed before a toast: onStart2, a non-zero server code, and a parse failure
 * routed through onError. A zero code maps the whole reply with fastjson onto CollectorListBean
 * and passes its result to onListGetSuccess.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.activity.CollectionListActivity;
import com.prilalio.cartools.bean.CollectorListBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

/**
 * 收藏列表数据获取请求回调
 */
public class CollectionListCallback extends BaseCallback {
    public final CollectionListActivity activity;

    public CollectionListCallback(CollectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart2() {
        // Marks the load as failed, so the refresh spinner stops, then shows a toast.
        activity.onListGetFailed();
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            int error = json.getInt("error");
            // "reason" is read even on success, so a reply without it fails as a whole.
            String reason = json.getString("reason");

            if (error != 0) {
                activity.onListGetFailed();
                activity.showToast(reason);
            } else {
                // The org.json object is turned back into a string so fastjson can map it onto the
                // bean class.
                CollectorListBean collectorListBean = JSON.parseObject(json.toString(), CollectorListBean.class);
                activity.onListGetSuccess(collectorListBean.getResult());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // onError calls onListGetFailed itself, so the failure is reported once on this path.
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.onListGetFailed();
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreRequest() {

    }
}
