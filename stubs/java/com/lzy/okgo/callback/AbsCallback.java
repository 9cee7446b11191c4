// Stand-in for OkGo 2.x (com.lzy.okgo.callback.AbsCallback), written from the project's callers: turns a reply
// into the caller's result type.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs on the network thread with the reply; what it returns is the request's result. */
    public abstract T convertSuccess(Response response) throws Exception;
}
