// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), written from the project's callers: why a
// request failed; getExceptionCode() is the HTTP status, or 0 when no reply came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
