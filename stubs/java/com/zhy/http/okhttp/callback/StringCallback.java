// Stand-in for okhttputils (hongyang, com.zhy.http.okhttp.callback.StringCallback), written from the project's
// callers: a Callback that hands over the reply body as a string.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
