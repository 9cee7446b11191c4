/*
 * Models a device detail response: an error code, a reason and a result that carries paging counts
 * and a list of alarm records. The ALARMTYPE constants are the string forms of alarm type ids that
 * the device detail adapter matches to pick a row icon. Each AlarmInfoBean supplies the
 * description, location and GPS time shown in a row, plus an ID, a type and coordinates.
 */
package com.prilalio.cartools.personpage.bean;

import java.util.List;

public class DeviceDetailBean {

    /**
     * Kept as String literals rather than ints because the adapter switches on
     * String.valueOf(getAlarmTypeID()); adding a type means adding a constant here and a case with
     * its icon there, otherwise rows of that type get no icon set.
     */
    public static final String ALARMTYPE_0 = "0";
    public static final String ALARMTYPE_100 = "100";
    public static final String ALARMTYPE_200 = "200";
    public static final String ALARMTYPE_300 = "300";
    public static final String ALARMTYPE_1040 = "1040";
    public static final String ALARMTYPE_1000 = "1000";
    public static final String ALARMTYPE_1002 = "1002";
    public static final String ALARMTYPE_1003 = "1003";
    public static final String ALARMTYPE_1006 = "1006";
    public static final String ALARMTYPE_1077 = "1077";

    /**
     * Together with reason, this describes the outcome of the request; result holds the payload
     * and is null until it is set.
     */
    public int error;
    public String reason;
    public ResultBean result;

    public int getError() {
        return error;
    }

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Pairs one set of alarm records with the paging numbers in PageInfo; both fields are null
     * until set.
     */
    public static class ResultBean {

        public PageInfoBean PageInfo;
        public List<AlarmInfoBean> alarmInfo;

        public List<AlarmInfoBean> getAlarmInfo() {
            return alarmInfo;
        }

        public PageInfoBean getPageInfo() {
            return PageInfo;
        }

        public void setAlarmInfo(List<AlarmInfoBean> alarmInfo) {
            this.alarmInfo = alarmInfo;
        }

        public void setPageInfo(PageInfoBean PageInfo) {
            this.PageInfo = PageInfo;
        }

        /**
         * Plain counters with getters and setters, each 0 when not filled.
         */
        public static class PageInfoBean {
            public int total;
            public int pSize;
            public int pCount;

            public int getTotal() {
                return total;
            }

            public int getPSize() {
                return pSize;
            }

            public int getPCount() {
                return pCount;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setPSize(int pSize) {
                this.pSize = pSize;
            }

            public void setPCount(int pCount) {
                this.pCount = pCount;
            }
        }


        public static class AlarmInfoBean {

            public String AlarmDesc;
            public String AlarmID;
            /**
             * Held as an int; the adapter converts it to text before matching it against the
             * ALARMTYPE constants, so for example 1077 selects dd_icon_1077.
             */
            public int AlarmTypeID;
            public String Cur_Location;
            public String GPSTime;
            /**
             * Lat and Lon default to 0.0 when not filled; this class names longitude Lon, while
             * ImgListBean calls it Lng.
             */
            public double Lat;
            public double Lon;

            public String getAlarmDesc() {
                return AlarmDesc;
            }

            public String getAlarmID() {
                return AlarmID;
            }

            public int getAlarmTypeID() {
                return AlarmTypeID;
            }

            public String getCur_Location() {
                return Cur_Location;
            }

            public String getGPSTime() {
                return GPSTime;
            }

            public double getLat() {
                return Lat;
            }

            public double getLon() {
                return Lon;
            }

            public void setAlarmDesc(String AlarmDesc) {
                this.AlarmDesc = AlarmDesc;
            }

            public void setAlarmID(String AlarmID) {
                this.AlarmID = AlarmID;
            }

            public void setAlarmTypeID(int AlarmTypeID) {
                this.AlarmTypeID = AlarmTypeID;
            }

            public void setCur_Location(String Cur_Location) {
                this.Cur_Location = Cur_Location;
            }

            public void setGPSTime(String GPSTime) {
                this.GPSTime = GPSTime;
            }

            public void setLat(double Lat) {
                this.Lat = Lat;
            }

            public void setLon(double Lon) {
                this.Lon = Lon;
            }
        }
    }
}
