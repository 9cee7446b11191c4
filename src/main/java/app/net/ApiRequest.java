/*
 * Volley JSON request that adds the app's headers and can send a raw string in place of the JSON
 * body. The constructor picks the body: the given JSON object, or else the params as a JSON object
 * for a POST. For POST, PUT and PATCH it also captures ApiClient.pendingBody and clears it.
 * getBody prefers that captured string, and getHeaders builds the headers afresh from ApiClient's
 * static fields and GlobalUserInfo on each call.
 */
package app.net;

import android.text.TextUtils;

import com.prilalio.cartools.GlobalUserInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ApiRequest extends JsonObjectRequest {

    /**
     * Same value as the HTTP method when built through ApiClient.createRequest; getParams checks
     * it.
     */
    public final int method;
    public final Map params;
    public final Map extraHeaders;
    private final String pendingBody;

    public ApiRequest(int httpMethod, String url, JSONObject jsonRequest,
                      Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener,
                      int method, Map params, Map extraHeaders) {
        // A POST without a JSON object sends its params as the JSON body (getParams is never read
        // for a JSON request).
        super(httpMethod, url, jsonRequest == null && httpMethod == Request.Method.POST && params != null
                ? new JSONObject(params) : jsonRequest, listener, errorListener);
        this.method = method;
        this.params = params;
        this.extraHeaders = extraHeaders;
        // Capturing at construction ties the body to this request: later setPendingBody calls
        // don't change it, and clearing the shared value keeps it from going out again with the
        // next request.
        if (httpMethod == Request.Method.POST || httpMethod == Request.Method.PUT
                || httpMethod == Request.Method.PATCH) {
            this.pendingBody = ApiClient.pendingBody;
            ApiClient.setPendingBody("");
        } else {
            this.pendingBody = null;
        }
    }

    @Override
    public byte[] getBody() {
        byte[] tempBody = null;
        if (!TextUtils.isEmpty(pendingBody)) {
            try {
                tempBody = pendingBody.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // An empty or null captured string, or a failed encoding, falls back to the JSON body.
        return tempBody != null ? tempBody : super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(ApiClient.mAppKey)) {
            headers.put("AppKey", ApiClient.mAppKey);
        }
        // A logged-in user's auth token takes priority; ApiClient.mToken is used only while
        // getUserInfo() returns null.
        headers.put("Authorization", GlobalUserInfo.getUserInfo() != null ? GlobalUserInfo.getUserInfo().getAuthtoken() :ApiClient.mToken);
        if (extraHeaders != null) {
            // Added last, so an extra header with the key "AppKey" or "Authorization" replaces the
            // value set above.
            headers.putAll(extraHeaders);
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        if (method == Request.Method.POST && params != null) {
            return params;
        }
        return super.getParams();
    }
}
