/*
 * Holds a response made of an error code, a reason text and a list of ResultBean records. Each
 * record describes one point of interest with its coordinates, address, name, type, creation time
 * and several ids. It carries data only: every field is public with a plain getter and setter, so
 * a mapper or caller can fill it either way, and nothing checks or converts the values.
 */
package com.prilalio.cartools.bean;

import java.util.List;

public class CollectorListBean {

    public int error;
    public String reason;
    /**
     * Stays null until set, so callers should check it before iterating; there is no default empty
     * list.
     */
    public List<ResultBean> result;

    public int getError() {
        return error;
    }

    public String getReason() {
        return reason;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * CollectorAdapter binds POIAddr and POIName from this record into each row; it reads no other
     * field.
     */
    public static class ResultBean {

        public String CreateTime;
        /**
         * Lat and Lng default to 0.0 when never set, which cannot be told apart from a real zero
         * coordinate.
         */
        public double Lat;
        public double Lng;
        public String POIAddr;
        public String POIMarkID;
        public String POIName;
        public int POIType;
        public int RecID;
        public int userID;

        public String getCreateTime() {
            return CreateTime;
        }

        public double getLat() {
            return Lat;
        }

        public double getLng() {
            return Lng;
        }

        public String getPOIAddr() {
            return POIAddr;
        }

        public String getPOIMarkID() {
            return POIMarkID;
        }

        public String getPOIName() {
            return POIName;
        }

        public int getPOIType() {
            return POIType;
        }

        public int getRecID() {
            return RecID;
        }

        public int getUserID() {
            return userID;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public void setLat(double Lat) {
            this.Lat = Lat;
        }

        public void setLng(double Lng) {
            this.Lng = Lng;
        }

        public void setPOIAddr(String POIAddr) {
            this.POIAddr = POIAddr;
        }

        public void setPOIMarkID(String POIMarkID) {
            this.POIMarkID = POIMarkID;
        }

        public void setPOIName(String POIName) {
            this.POIName = POIName;
        }

        public void setPOIType(int POIType) {
            this.POIType = POIType;
        }

        public void setRecID(int RecID) {
            this.RecID = RecID;
        }

        public void setUserID(int userID) {
            this.userID = userID;
        }
    }
}
