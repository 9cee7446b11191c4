/*
 * Turns the service homepage reply into a ServiceInfoBean for the ServiceInfoCallback, or into a
 * single fixed failure message.
 */
package app.servicepage.data;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.servicepage.bean.ServiceInfoBean;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务页数据请求回调
 */
public class ServiceInfoRequestCallback extends BaseCallback {

    private final ServiceInfoFetcher fetcher;
    private final ServiceInfoSource.ServiceInfoCallback callback;

    public ServiceInfoRequestCallback(ServiceInfoFetcher fetcher,
                                      ServiceInfoSource.ServiceInfoCallback callback) {
        super();
        this.fetcher = fetcher;
        this.callback = callback;
    }

    /**
     * Network errors reach neither onSuccess nor onFailure, so the caller gets no callback at all
     * in that case.
     */
    @Override
    public void onNetworkError() {

    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onJsonResponse(JSONObject response) {
        try {
            int error = response.getInt("error");
            // "reason" is read before error is checked, so a successful reply without it ends in
            // the catch block and reports failure.
            String reason = response.getString("reason");
            if (error != 0) {
                // A nonzero error goes through onAppError, so the server's reason is replaced by
                // the fixed message.
                onAppError(new VolleyError(reason));
            } else {
                // fastjson parses the whole reply, including error and reason, into the bean, not
                // only a nested result object.
                ServiceInfoBean serviceInfoBean = JSON.parseObject(response.toString(), ServiceInfoBean.class);
                callback.onSuccess(serviceInfoBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.onAppError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onAppError(VolleyError error) {
        // Every app-level failure gives the caller the same text, whatever error was passed in.
        callback.onFailure("获取服务页信息失败");
    }
}
