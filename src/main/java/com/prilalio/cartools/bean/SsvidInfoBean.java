/*
 * Holds one device's stream registration record, with status, type, IMEI, SSVID, token and base
 * RTMP address, and builds a full RTMP address with query parameters from that base and the
 * signed-in user's id.
 */
package com.prilalio.cartools.bean;

import com.prilalio.cartools.GlobalUserInfo;

import java.util.UUID;

public class SsvidInfoBean {
    public int Status;
    public int DeviceType;
    public int ID;
    public String IMEI;
    public String SSVID;
    public String token;
    /**
     * Base address used by getRtmp(int); String.format turns a null here into the text null at the
     * start of the result.
     */
    public String rtmp;
    public String updateTime;

    public int getDeviceType() {
        return DeviceType;
    }

    public int getID() {
        return ID;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getRtmp() {
        return rtmp;
    }

    public String getSSVID() {
        return SSVID;
    }

    public int getStatus() {
        return Status;
    }

    public String getToken() {
        return token;
    }

    public String getUUID() {
        // Each call returns a fresh random value: the 36-character UUID text minus its four
        // dashes, giving 32 lowercase hex characters.
        String uuid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        return uuid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public void setSSVID(String SSVID) {
        this.SSVID = SSVID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * rtmp is passed as a format argument, so a '%' inside it is kept as is. With
     * userid 42 and rate 2, the result is rtmp + "?userid=42&p=" + 32 hex chars +
     * "&rate=2&resoultion=480", and p differs on each call.
     */
    public String getRtmp(int rate) {
        return String.format("%s?userid=%d&p=%s&rate=%d&resoultion=480", rtmp, GlobalUserInfo.getUserInfo().getUserid(), getUUID(), rate);
    }
}
