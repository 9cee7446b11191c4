// Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack), written from the project's callers: the
// progress and result of one request, on the main thread: onStart, onLoading as bytes arrive, then onSuccess,
// onFailure or (after HttpHandler.cancel()) onCancelled.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
