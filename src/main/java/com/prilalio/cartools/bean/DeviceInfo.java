/*
 * Models one device's record: identifiers, location, logo and model, the home and company
 * NavigationInfo places, SIM details and a list of CarServiceInfo entries. parseJson builds it
 * from an org.json JSONObject by turning the object into text and letting fastjson map the keys
 * onto the fields. The rest is plain getters and setters.
 */
package com.prilalio.cartools.bean;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.car.bean.CarServiceInfo;

import java.util.List;

import org.json.JSONObject;

public class DeviceInfo {
    public int brake_video;
    /**
     * Stays null when the JSON has no carserverlist key.
     */
    public List<CarServiceInfo> carserverlist;
    public String carstatus;
    public String imei;
    public double lat;
    public double lng;
    public String logo;
    public String model;
    public int objectid;
    public NavigationInfo poi_company;
    public NavigationInfo poi_home;
    public String position;
    public SimInfo sim;
    public int sos_video;

    /**
     * fastjson matches keys to property names as written, such as poi_home or brake_video. Missing
     * keys leave the defaults, 0 or null, and nested objects and the list are parsed into their
     * own types. A null json throws NullPointerException at toString.
     */
    public static DeviceInfo parseJson(JSONObject json) {
        return JSON.parseObject(json.toString(), DeviceInfo.class);
    }

    public int getBrake_video() {
        return brake_video;
    }

    public List<CarServiceInfo> getCarserverlist() {
        return carserverlist;
    }

    public String getCarstatus() {
        return carstatus;
    }

    public String getImei() {
        return imei;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLogo() {
        return logo;
    }

    public String getModel() {
        return model;
    }

    public int getObjectid() {
        return objectid;
    }

    public NavigationInfo getPoi_company() {
        return poi_company;
    }

    public NavigationInfo getPoi_home() {
        return poi_home;
    }

    public String getPosition() {
        return position;
    }

    public SimInfo getSim() {
        return sim;
    }

    public int getSos_video() {
        return sos_video;
    }

    public void setBrake_video(int brake_video) {
        this.brake_video = brake_video;
    }

    public void setCarserverlist(List<CarServiceInfo> carserverlist) {
        this.carserverlist = carserverlist;
    }

    public void setCarstatus(String carstatus) {
        this.carstatus = carstatus;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public void setPoi_company(NavigationInfo poi_company) {
        this.poi_company = poi_company;
    }

    public void setPoi_home(NavigationInfo poi_home) {
        this.poi_home = poi_home;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSim(SimInfo sim) {
        this.sim = sim;
    }

    public void setSos_video(int sos_video) {
        this.sos_video = sos_video;
    }
}
