// Stand-in for okhttputils (hongyang, com.zhy.http.okhttp.callback.Callback), written from the project's callers:
// the result of one request, on the main thread: onBefore, then onResponse (a 2xx reply, parsed) or onError,
// then onAfter.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** A reply that fails this check goes to onError. */
    public boolean validateResponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** Runs on the network thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
