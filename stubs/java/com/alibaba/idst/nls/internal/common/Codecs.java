// Stand-in for the Alibaba NLS speech SDK's codec registry (com.alibaba.idst.nls.internal.common.Codecs).
// Py() is the accessor under the name the project's caller uses. Without the native codec nothing is
// available.
package com.alibaba.idst.nls.internal.common;

public class Codecs {
    private static final Codecs INSTANCE = new Codecs();

    private Codecs() {
    }

    public static Codecs Py() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }
}
