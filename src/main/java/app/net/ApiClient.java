/*
 * Builds Volley JSON requests for the app's server and holds the process-wide static state those
 * requests read: the app key, a fallback token and a one-shot raw body. createRequest puts GET
 * parameters into the URL, logs the URL and any JSON, wraps everything in an ApiRequest and sets
 * its retry policy. To send a raw string body, call setPendingBody just before createRequest for a
 * POST, PUT or PATCH, because the ApiRequest constructor takes that value and clears it.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prilalio.kkcar.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import app.util.FeatureFlags;
import app.util.GlobalLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Empty means no raw body. Only POST, PUT and PATCH requests consume and clear it, so a body
     * set before creating a GET stays pending for the next body-carrying request.
     */
    public static String pendingBody = "";
    public static String mAppKey;
    public static String mToken;

    static {
        // Sent as Authorization only when GlobalUserInfo.getUserInfo() is null; setToken ignores
        // empty input, so this can never be reset to empty.
        mToken = "DEFAULT_TOKEN_PLACEHOLDER";
    }

    public static JsonObjectRequest createRequest(
        int method, String path, Map<String, String> extraHeaders, Map<String, String> params,
        JSONObject jsonRequest, Response.Listener<JSONObject> listener,
        Response.ErrorListener errorListener){

        // 将GET请求的参数拼入地址
        String url1 = path;
        // Parameters of other methods stay out of the URL; ApiRequest turns POST parameters into
        // the JSON body when no JSON object is given.
        if (method == Request.Method.GET && params != null) {
            url1 = buildGetUrl(path, params);
        }
        GlobalLog.logDebug("请求Url++   " + url1);
        if (jsonRequest != null) {
            GlobalLog.logDebug("请求jsonRequest++   " + jsonRequest.toString());
        }
        // The method is passed twice: as the HTTP method and as the field that getParams checks.
        JsonObjectRequest req = new ApiRequest(method, url1, (jsonRequest == null) ? null : jsonRequest,
                listener, errorListener, method, params, extraHeaders);
        // 10 s first timeout, one retry; with multiplier 1 the retry's timeout grows to 10 + 10 ×
        // 1 = 20 s.
        req.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
        return req;
    }

    public static String setPendingBody(String pendingBody) {
        ApiClient.pendingBody = pendingBody;
        return pendingBody;
    }

    /**
     * Example: path "a/b" with params {id=5, q="x y"} gives "a/b?id=5&q=x+y", in the map's
     * iteration order; values are URL-encoded, keys are not. Null or empty params give "a/b?".
     */
    public static String buildGetUrl(String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // 拼URL
        sb.append(path);
        // 拼参数
        sb.append("?");
        if (params != null && params.size() != 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    sb.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e("RequestError", "GET请求, 参数编码错误");
                    e.printStackTrace();
                }
                sb.append("&");
            }
            // Removes the "&" left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Only returns a key from string resources, chosen by FeatureFlags.isSupported(); headers use
     * it only after it is passed to setAppKey.
     */
    public static String getAppKey(Context context){
        if(FeatureFlags.isSupported()){
            return context.getString(R.string.prilalio_kkcarappkey);
        }else{
            return context.getString(R.string.prilalio_appkey);
        }
    }


    public static void setAppKey(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            mAppKey = appKey;
        }
    }

    public static void setToken(String token){
        if(TextUtils.isEmpty(token)){
            return;
        }
        mToken=token;
    }

}
