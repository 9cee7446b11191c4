/*
 * Owns the shared Volley request queue and image loader as static fields. init must run first:
 * until then addRequest throws IllegalStateException through getRequestQueue, and cancelAll does
 * nothing. Requests are tagged so that cancelAll can cancel them as a group.
 */
package app.net;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
    public static RequestQueue requestQueue;
    public static ImageLoader imageLoader;

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static <T> Request<T> addRequest(Request<T> req, String tag) {
        // 设置请求默认TAG
        tag = TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag;
        req.setTag(tag);
        getRequestQueue().add(req);
        return req;
    }

    public static <T> Request<T> addRequestDefault(Request<T> req) {
        return addRequest(req, "VolleyPatterns");
    }

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        // The memory class is given in megabytes.
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
    }

    public static void cancelAll(Object tag){
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
