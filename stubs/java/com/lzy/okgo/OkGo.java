// Stand-in for OkGo 2.x (com.lzy.okgo.OkGo), written from the project's callers: the global settings (timeouts,
// retry count, cookie store, common headers) of the OkHttp 3 client that getOkHttpClient() builds from them.
// Only CacheMode.NO_CACHE exists, so nothing is cached; setCertificates() with no certificate keeps the
// platform's trust (no extra certificate is added).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    public static final long DEFAULT_MILLISECONDS = 60000;

    private static Application context;
    private static final OkGo INSTANCE = new OkGo();

    private String debugTag;
    private long connectTimeout = DEFAULT_MILLISECONDS;
    private long readTimeout = DEFAULT_MILLISECONDS;
    private long writeTimeout = DEFAULT_MILLISECONDS;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount = 3;
    private CookieStore cookieStore;
    private InputStream[] certificates;
    private final HttpHeaders commonHeaders = new HttpHeaders();

    public static void init(Application app) {
        context = app;
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo debug(String tag) {
        // The tag is only stored and nothing is logged, unlike the library, where debug(tag) logs
        // each request and reply under that tag.
        debugTag = tag;
        return this;
    }

    public OkGo setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public OkGo setReadTimeOut(long readTimeOut) {
        this.readTimeout = readTimeOut;
        return this;
    }

    public OkGo setWriteTimeOut(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** -1: cached entries never expire. */
    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkGo setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public OkGo setCertificates(InputStream... certificates) {
        this.certificates = certificates;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    /** A client with these settings: the common headers on every request, a failed call retried retryCount times. */
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder request = chain.request().newBuilder();
                        for (Map.Entry<String, String> header : commonHeaders.headersMap.entrySet()) {
                            request.header(header.getKey(), header.getValue());
                        }
                        IOException failure = null;
                        for (int attempt = 0; attempt <= retryCount; attempt++) {
                            try {
                                return chain.proceed(request.build());
                            } catch (IOException e) {
                                failure = e;
                            }
                        }
                        throw failure;
                    }
                });
        if (cookieStore != null) {
            final CookieStore store = cookieStore;
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    store.saveCookie(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return store.loadCookie(url);
                }
            });
        }
        return builder.build();
    }
}
