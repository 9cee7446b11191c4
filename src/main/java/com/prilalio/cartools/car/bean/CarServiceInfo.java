package com.prilalio.cartools.car.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * One service row of the car tab: id 0 illegal search, 1 oil recharge, 2 data recharge, 3 car
 * maintain. numvalue is the number highlighted inside desc.
 */
public class CarServiceInfo {
    public int id;
    public String numvalue;
    public String desc;

    public CarServiceInfo() {
    }

    public CarServiceInfo(int id, String numvalue, String desc) {
        this.id = id;
        this.numvalue = numvalue;
        this.desc = desc;
    }

    /**
     * The list as a JSON array, the form kept in the "peference_carserviceinfo" preference.
     */
    public static String getJsonArray(List<CarServiceInfo> list) {
        return JSON.toJSONString(list);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumvalue() {
        return numvalue;
    }

    public void setNumvalue(String numvalue) {
        this.numvalue = numvalue;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
