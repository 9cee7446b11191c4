// Stand-in for OkGo 2.x (com.lzy.okgo.cookie.store.CookieStore), written from the project's callers: where the
// cookies OkGo's client receives are kept and read back from.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
