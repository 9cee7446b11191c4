/*
 * Turns the home page reply into a HomePageBean for a ServiceApi callback: with a zero error code
 * only the result object is parsed, while network errors, non-zero codes and malformed JSON each
 * end in onHomePageFailure.
 */
package app.service.api;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.homepage.bean.HomePageBean;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageResponse extends BaseCallback {

    public final ServiceApiImpl owner;
    public final ServiceApi.HomePageCallback callback;

    public HomePageResponse(ServiceApiImpl owner, ServiceApi.HomePageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onPreRequest() {
    }

    @Override
    public void onNetworkError() {
        // Network failures skip onError and send their own fixed message.
        callback.onHomePageFailure("网络异常");
    }

    @Override
    public void onSuccess(JSONObject resp) {
        try {
            int error = resp.getInt("error");
            String message = resp.getString("reason");
            if (error == 0) {
                JSONObject result = resp.getJSONObject("result");
                HomePageBean homePageInfo = JSON.parseObject(result.toString(), HomePageBean.class);
                callback.onHomePageLoaded(homePageInfo);
            } else {
                onError(new VolleyError(message));
            }
        } catch (JSONException je) {
            je.printStackTrace();
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        // The incoming error message is dropped; callers get the same fixed text whether the cause
        // was the server's reason or bad JSON.
        callback.onHomePageFailure("获取首页信息失败");
    }
}
