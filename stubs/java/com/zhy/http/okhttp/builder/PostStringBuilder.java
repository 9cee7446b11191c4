// Stand-in for okhttputils (hongyang, com.zhy.http.okhttp.builder.PostStringBuilder), written from the project's
// callers: a POST whose body is one string of the given media type (plain text when none is given).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        MediaType type = mediaType == null ? MediaType.parse("text/plain;charset=utf-8") : mediaType;
        RequestBody body = RequestBody.create(type, content == null ? "" : content);
        return new RequestCall(requestBuilder(url).post(body).build(), id);
    }
}
