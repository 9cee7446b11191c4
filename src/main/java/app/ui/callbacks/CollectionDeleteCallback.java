/*
 * Turns the server's reply to a collection-item delete request into a toast on
 * CollectionListActivity. onResponse reads the "error" code and "reason" text. A JSON parse
 * failure is rerouted into onError, so both failure paths end in the same generic message.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.prilalio.cartools.activity.CollectionListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

/**
 * 删除收藏列表中的项请求回调
 */
public class CollectionDeleteCallback extends BaseCallback {
    /**
     * Supplies the context and the showToast method used for every message.
     */
    public final CollectionListActivity activity;

    public CollectionDeleteCallback(CollectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart2() {
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Both "error" and "reason" must be present; if either is missing the getter throws
            // and the reply is handled by onError.
            int error = json.getInt("error");
            String reason = json.getString("reason");

            // A non-zero code shows the server's reason text, and zero shows the success text.
            if (error != 0) {
                activity.showToast(reason);
            } else {
                activity.showToast("删除成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreRequest() {

    }
}
