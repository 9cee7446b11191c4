// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), written from the project's callers: download(url, target,
// autoResume, autoRename, callBack) fetches url into the target file on a background thread (over OkHttp 3) and
// returns the HttpHandler that can cancel it. autoRename (naming the file from the reply) isn't done: the file
// is always written at target.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import okhttp3.OkHttpClient;

public class HttpUtils {

    private final OkHttpClient client = new OkHttpClient();

    public HttpUtils() {
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(client, url, target, autoResume, callback);
        handler.postStart();
        new Thread(handler, "HttpUtils-download").start();
        return handler;
    }
}
