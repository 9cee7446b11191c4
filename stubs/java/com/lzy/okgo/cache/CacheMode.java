// Stand-in for OkGo 2.x (com.lzy.okgo.cache.CacheMode), written from the project's callers: whether replies are
// cached; only NO_CACHE is used (and supported).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
