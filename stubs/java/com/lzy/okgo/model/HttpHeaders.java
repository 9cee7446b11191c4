// Stand-in for OkGo 2.x (com.lzy.okgo.model.HttpHeaders), written from the project's callers: named header values,
// in the order put.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                put(header.getKey(), header.getValue());
            }
        }
    }
}
