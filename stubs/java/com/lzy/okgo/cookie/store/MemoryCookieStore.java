// Stand-in for OkGo 2.x (com.lzy.okgo.cookie.store.MemoryCookieStore), written from the project's callers: cookies
// kept in memory for the life of the process, per host, the newest of a name replacing the older; expired ones
// are dropped when read.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {

    private final Map<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new ArrayList<Cookie>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            Iterator<Cookie> iter = hostCookies.iterator();
            while (iter.hasNext()) {
                if (iter.next().name().equals(cookie.name())) {
                    iter.remove();
                }
            }
            hostCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        List<Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            Iterator<Cookie> iter = hostCookies.iterator();
            while (iter.hasNext()) {
                Cookie cookie = iter.next();
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    iter.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
