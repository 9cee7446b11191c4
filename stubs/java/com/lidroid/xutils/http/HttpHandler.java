// Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler), written from the project's callers: one running
// download, started by HttpUtils.download. With autoResume and a partly written target it asks only for the
// missing bytes (Range) and appends them; a 200 reply rewrites the file. cancel() stops it between reads.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHandler<T> implements Runnable {

    /**
     * Progress is posted at most every 300 ms here, while in xUtils 2 the interval comes from the
     * callback's rate, which is 1000 ms unless set.
     */
    private static final long LOADING_RATE_MS = 300;

    private final OkHttpClient client;
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;
    private volatile Call call;

    public HttpHandler(OkHttpClient client, String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
        this.client = client;
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long existing = autoResume && target.isFile() ? target.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (existing > 0) {
                request.header("Range", "bytes=" + existing + "-");
            }
            call = client.newCall(request.build());
            if (cancelled) {
                postCancelled();
                return;
            }
            // The call is made once, and an IOException goes straight to onFailure, whereas xUtils
            // 2 retries a failed download (three times by default) before reporting failure.
            Response response = call.execute();
            try {
                int code = response.code();
                if (code == 416 && existing > 0) {
                    // the target already holds the whole file
                    postSuccess((T) target, code);
                    return;
                }
                if (code >= 300) {
                    postFailure(new HttpException(code, response.message()), response.message());
                    return;
                }
                boolean append = code == 206 && existing > 0;
                long current = append ? existing : 0;
                ResponseBody body = response.body();
                long length = body == null ? -1 : body.contentLength();
                long total = length < 0 ? -1 : current + length;
                InputStream in = body == null ? null : body.byteStream();
                OutputStream out = new FileOutputStream(target, append);
                try {
                    byte[] buffer = new byte[8192];
                    long lastReport = 0;
                    int n;
                    while (in != null && (n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            postCancelled();
                            return;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= LOADING_RATE_MS) {
                            lastReport = now;
                            postLoading(total, current);
                        }
                    }
                    out.flush();
                } finally {
                    out.close();
                }
                postLoading(total < 0 ? current : total, current);
                postSuccess((T) target, code);
            } finally {
                response.close();
            }
        } catch (IOException e) {
            if (cancelled) {
                postCancelled();
            } else {
                postFailure(new HttpException(e), e.getMessage());
            }
        }
    }

    public void postStart() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
    }

    private void postLoading(final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void postSuccess(final T result, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(new ResponseInfo<T>(result, code));
                }
            }
        });
    }

    private void postFailure(final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    private void postCancelled() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }
}
