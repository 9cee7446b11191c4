/*
 * Logs each call that passes through the OkHttp chain: one debug line before the request is
 * forwarded and one after the response comes back.
 */
package app.net.okhttp.utils.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以 tag 打印每个请求的方法, 地址以及回复的状态码.
 */
public class LogInterceptor implements Interceptor {

    public final String tag;

    public LogInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "request " + request.method() + " " + request.url());
        // An IOException from proceed propagates, so a failed call leaves only the request line.
        Response response = chain.proceed(request);
        Log.d(tag, "response " + response.code() + " " + request.url());
        return response;
    }
}
