/*
 * Holds a named place with longitude, latitude and a description, and turns it into and out of
 * JSON text. getJson builds the text with org.json, while parse reads it back with fastjson into a
 * new instance.
 */
package com.prilalio.cartools.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationInfo {
//    <code> 【名称，经度&纬度】</code>

    public String name;
    public double lng;
    public double lat;
    public String desc;

    /**
     * Longitude comes before latitude in this constructor, so swapped arguments still compile
     * without any warning.
     */
    public NavigationInfo(String name, double lng, double lat, String desc) {
        this.name = name;
        this.lng = lng;
        this.lat = lat;
        this.desc = desc;
    }

    public NavigationInfo() {
    }


    /**
     * Only the exact point 0,0 counts as empty. For example, lat 0 with lng 116.4 is not empty,
     * and name and desc are never looked at.
     */
    public boolean isEmpty() {
        return lat == 0 && lng == 0;
    }


    public String getName() {
        return name;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getDesc() {
        return desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "NavigationInfo{" +
                "name='" + name + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", desc='" + desc + '\'' +
                '}';
    }


    /**
     * Returns an empty string instead of throwing when org.json rejects a value, such as a NaN or
     * infinite lng or lat. A null name or desc is simply left out, because org.json drops a key
     * that is put with null.
     */
    public String getJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("name", name);
            object.put("lng", lng);
            object.put("lat", lat);
            object.put("desc", desc);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null for null or empty text, so callers must check the result; any other text is
     * handed to fastjson as is.
     */
    public static NavigationInfo parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        return JSON.parseObject(json, NavigationInfo.class);
    }
}
