/*
 * Abstract callback that is both the Volley success listener and the error listener, so one object
 * can be passed for both listener arguments of ApiClient.createRequest.
 */
package app.net.callback;

import app.net.ServerApi;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * ServerApi 的请求回调. 子类只覆写自己用到的钩子, 其余为空实现:
 * 无网络时 ServerApi 调用 onStart2/onNoNetwork/onNetworkError/onNetworkUnavailable (不发请求);
 * 发请求前调用 onStart/onPreRequest/onRequestStart; 服务器返回的 {"error","reason","result"} 交给
 * onResponse (默认转给 onSuccess/onJsonResponse/onInfoResponse); Volley 错误交给 onErrorResponse
 * (默认转给 onError/onFailure/onRequestError/onAppError/onInfoError); 最后调用 onFinish.
 */
public abstract class BaseCallback implements Response.ErrorListener,
        Response.Listener<JSONObject>, ServerApi.PreRequestCallback {
    public void onStart() {}
    public void onPreRequest() {}
    public void onRequestStart() {}

    public void onStart2() {}
    public void onNoNetwork() {}
    public void onNetworkError() {}
    public void onNetworkUnavailable() {}

    /**
     * Calls the three success hooks in a fixed order; a subclass that overrides this without
     * calling super skips all three.
     */
    @Override
    public void onResponse(JSONObject response) {
        onSuccess(response);
        onJsonResponse(response);
        onInfoResponse(response);
    }
    public void onSuccess(JSONObject response) {}
    public void onJsonResponse(JSONObject response) {}
    public void onInfoResponse(JSONObject response) {}

    /**
     * Calls the five error hooks in the order shown, all with the same error; overriding this
     * without super skips them.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
        onFailure(error);
        onRequestError(error);
        onAppError(error);
        onInfoError(error);
    }
    public void onError(VolleyError error) {}
    public void onFailure(VolleyError error) {}
    public void onRequestError(VolleyError error) {}
    public void onAppError(VolleyError error) {}
    public void onInfoError(VolleyError error) {}

    public void onFinish() {}
}
