// Stand-in for okhttputils (hongyang, com.zhy.http.okhttp.builder.OkHttpRequestBuilder), written from the
// project's callers: the url and headers every request builder takes.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * No method here sets id, so every request is built with id 0. The library's builder has an
     * id(int) method for this.
     */
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    protected Request.Builder requestBuilder(String fullUrl) {
        Request.Builder builder = new Request.Builder().url(fullUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    public abstract RequestCall build();
}
