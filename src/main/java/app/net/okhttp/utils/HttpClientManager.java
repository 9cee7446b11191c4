package app.net.okhttp.utils;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

/**
 * 设置 OkHttpUtils 发请求所用的 OkHttpClient (超时, 拦截器等由调用方配置).
 */
public class HttpClientManager {

    public static void setClient(OkHttpClient client) {
        OkHttpUtils.initClient(client);
    }
}
