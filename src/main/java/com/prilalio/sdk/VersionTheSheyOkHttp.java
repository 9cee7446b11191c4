/*
 * Static wrappers around OkHttpUtils that build and execute form POST, JSON POST, GET and
 * multipart upload requests, passing each result to the supplied Callback. The overloads that take
 * AppKey and Authorization send those two values as headers of the same names, and the others send
 * no extra headers. JSON requests get 50-second read, write and connect timeouts and uploads get
 * five minutes. Form POST and GET keep the library's defaults.
 */
package com.prilalio.sdk;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

public class VersionTheSheyOkHttp {

    /**
     * 50000 ms, or 50 seconds, applied to the JSON requests.
     */
    public static final long DEFAULT_TIMEOUT = 50000;
    /**
     * 5 × 60000 = 300000 ms, or five minutes, for file uploads.
     */
    public static final long DEFAULT_UPLOAD_FILE_TIMEOUT = 5 * 60000;
    //web服务的通用请求（post）
    public static void post(String url, String AppKey, String Authorization, Map<String, String> params, Callback callback) {
        Log.d("VersionTheSheyOkHttp", "请求url= "+url);
        OkHttpUtils.post().addHeader("AppKey", AppKey).addHeader("Authorization", Authorization)
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }

    public static void json(String url,String AppKey, String Authorization,String json, Callback callback) {
        // The body string is sent as is with this content type, and no encoding or validation
        // happens here.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestCall requestCall = OkHttpUtils.postString().addHeader("AppKey", AppKey)
                .addHeader("Authorization", Authorization)
                .url(url)
                .mediaType(JSON)
                .content(json)
                .build();

        // Timeouts are set on the built call before execute, which starts the request.
        requestCall.readTimeOut(DEFAULT_TIMEOUT);
        requestCall.writeTimeOut(DEFAULT_TIMEOUT);
        requestCall.connTimeOut(DEFAULT_TIMEOUT);
        requestCall.execute(callback);
    }
    /**
     * Same as the overload above, but without the AppKey and Authorization headers.
     */
    public static void json(String url, String json, Callback callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestCall requestCall = OkHttpUtils.postString()
                .url(url)
                .mediaType(JSON)
                .content(json)
                .build();

        requestCall.readTimeOut(DEFAULT_TIMEOUT);
        requestCall.writeTimeOut(DEFAULT_TIMEOUT);
        requestCall.connTimeOut(DEFAULT_TIMEOUT);
        requestCall.execute(callback);
    }
    //web服务的通用请求（post）
    public static void post(String url, Map<String, String> params, Callback callback) {
        Log.d("VersionTheSheyOkHttp", "请求url= "+url);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }
    //web服务的通用请求（get）
    public static void get(String url, String AppKey, String Authorization, Map<String, String> params, Callback callback) {
        Log.d("VersionTheSheyOkHttp", "请求url= "+url);
        // For a GET, the params map is appended to the url as query parameters.
        OkHttpUtils.get().addHeader("AppKey", AppKey).addHeader("Authorization", Authorization)
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }
    //web服务的通用请求（get）
    public static void get(String url, Map<String, String> params, Callback callback) {
        Log.d("VersionTheSheyOkHttp", "请求url= "+url);
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }
    //上传文件
    public static void uploadFiles(String url, Map<String, String> params, Map<String, File> listFiles, Callback callback) {

        // Form params are added first. With no files the body stays a plain form, and added files
        // make it multipart.
        PostFormBuilder post = OkHttpUtils.post()
                .url(url)
                .params(params);

        // A null or empty map uploads only the params. Each entry becomes a part named by its key,
        // with the file's own name as filename. Values must not be null, because getName is called
        // on each.
        if (listFiles != null && listFiles.size() > 0) {
            Set<String> stringSet = listFiles.keySet();
            for (String item : stringSet) {
                File file = listFiles.get(item);
                post.addFile(item, file.getName(), file);
            }
        }

        RequestCall requestCall = post.build();
        // Uploads use the five-minute timeout on all three phases, not the 50-second one.
        requestCall.readTimeOut(DEFAULT_UPLOAD_FILE_TIMEOUT);
        requestCall.writeTimeOut(DEFAULT_UPLOAD_FILE_TIMEOUT);
        requestCall.connTimeOut(DEFAULT_UPLOAD_FILE_TIMEOUT);

        requestCall.execute(callback);
    }

}
