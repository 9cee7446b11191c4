// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ErrorCode).
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
