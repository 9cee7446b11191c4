/*
 * Handles the JSON reply of a request for the user's home and work places and copies them into the
 * HomeNavActivity adapter, with row 2 for home and row 3 for work. Success means the "error" field
 * equals 0; any other value shows the server's "reason" text through the activity. The error check
 * uses org.json, and fastjson then maps the whole body onto HomePoiBean. onStart2 and onError only
 * show toasts, and onFinish does nothing.
 */
package app.home.nav;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.cartools.bean.HomePoiBean;
import com.prilalio.cartools.homepage.HomeNavActivity;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePoiRequestCallback extends BaseCallback{
    /**
     * The activity is reached through HomeNavActivity's static accessors for its adapter and
     * contexts, and through showToast for server errors.
     */
    private final HomeNavActivity activity;

    public HomePoiRequestCallback(HomeNavActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart2() {
        // Shows a short network-error toast whenever BaseCallback invokes this hook.
        Toast.makeText(HomeNavActivity.getContext(activity),"网络异常",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // getInt and getString throw JSONException if either key is missing, which lands in
            // the catch below.
            int errorCode = response.getInt("error");
            String reason = response.getString("reason");
            if (errorCode==0){
                // The body is parsed a second time with fastjson so that the nested result object
                // maps onto HomePoiBean and its home and work beans.
                HomePoiBean bean= JSON.parseObject(response.toString(), HomePoiBean.class);
                bean.getResult().getWork();
                HomePoiBean.ResultBean.HomeBean homeBean=bean.getResult().getHome();
                // The casts expect the adapter data to hold HomeNavInfoBean at index 2 and at
                // least three items; the work branch needs a fourth item at index 3.
                if (homeBean!=null){
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(2)).setContent(homeBean.getPOIAddr());
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(2)).setMarkUid(homeBean.getPOIMarkID());
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(2)).setLat(homeBean.getLat());
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(2)).setLon(homeBean.getLng());
                    // Refreshes the list after the home row changes; when both home and work are
                    // present the adapter is notified twice.
                    HomeNavActivity.getAdapter(activity).notifyDataSetChanged();
                }
                // Copies the same four fields into row 3 for the work entry: address, mark id,
                // latitude and longitude.
                if (bean.getResult().getWork()!=null) {
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(3)).setContent(bean.getResult().getWork().getPOIAddr());
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(3)).setMarkUid(bean.getResult().getWork().getPOIMarkID());
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(3)).setLat(bean.getResult().getWork().getLat());
                    ((HomeNavInfoBean) HomeNavActivity.getAdapter(activity).getData().get(3)).setLon(bean.getResult().getWork().getLng());
                    HomeNavActivity.getAdapter(activity).notifyDataSetChanged();
                }
            }else {
                // A nonzero error code leaves the rows untouched and only shows the reason text.
                activity.showToast(reason);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is routed into the same handler as a failed request, so both end
            // in the onError toast.
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Any VolleyError, including the one built above, produces an application-error toast
        // shown with the host context.
        Toast.makeText(HomeNavActivity.getHostContext(activity),"应用异常",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {

    }
    
}
