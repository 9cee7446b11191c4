// Stand-in for the Tencent X5 WebView SDK
// (com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback): answers a page's request
// for the position.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
