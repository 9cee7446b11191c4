/*
 * Plain bean for the server's reply to a status report, carrying an error code and a reason text
 * through getters and setters.
 */
package com.prilalio.sdk;

/**
 * 状态上报 (下载状态, 升级状态) 的服务器回复, error 为 0 表示成功.
 */
public class SDKVersionResult {

    public String reason;
    public int error;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
