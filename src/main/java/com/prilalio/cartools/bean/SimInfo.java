/*
 * Holds a SIM card's identifier, package name, three counts and two addresses, and turns them into
 * and out of JSON text. parse reads the text with fastjson, while getJson writes it with org.json
 * under the same seven key names as the fields.
 */
package com.prilalio.cartools.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class SimInfo {
    public String iccid;
    public String simPackage;
    /**
     * total, used and remainder are stored as given. Nothing checks that used plus remainder
     * equals total, so values such as 100, 30 and 50 are kept unchanged.
     */
    public int total;
    public int used;
    public int remainder;
    public String payURL;
    public String payRecURL;

    /**
     * Returns null for null or empty text, so callers must check the result; any other text is
     * handed to fastjson.
     */
    public static SimInfo parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        return JSON.parseObject(json, SimInfo.class);
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getSimPackage() {
        return simPackage;
    }

    public void setSimPackage(String simPackage) {
        this.simPackage = simPackage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getRemainder() {
        return remainder;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    public String getPayURL() {
        return payURL;
    }

    public void setPayURL(String payURL) {
        this.payURL = payURL;
    }

    public String getPayRecURL() {
        return payRecURL;
    }

    public void setPayRecURL(String payRecURL) {
        this.payRecURL = payRecURL;
    }

    /**
     * Returns an empty string if org.json throws. A null String field is left out of the output,
     * because org.json removes a key when it is put with null.
     */
    public String getJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("iccid", iccid);
            object.put("simPackage", simPackage);
            object.put("total", total);
            object.put("used", used);
            object.put("remainder", remainder);
            object.put("payURL", payURL);
            object.put("payRecURL", payRecURL);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
