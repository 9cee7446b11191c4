/*
 * Holds one reply that carries an error code, a reason text and a result with two saved places,
 * Home and Work. Every field is public and also has a plain getter and setter, so values can be
 * read or written either way, and nothing checks or converts them. The result holds one HomeBean
 * and one WorkBean. These have the same nine fields but are separate types, so one cannot be
 * passed where the other is expected.
 */
package com.prilalio.cartools.bean;

public class HomePoiBean {
    /**
     * Stays 0 unless set. Nothing in this class gives any value a meaning, so callers must check
     * it themselves before trusting result.
     */
    public int error;
    public String reason;
    /**
     * Null until set, so code that reads getResult() must handle a missing result before it calls
     * getHome() or getWork().
     */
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
     * A static nested class, so it can be created without an enclosing HomePoiBean instance.
     */
    public static class ResultBean {
        /**
         * Either place may be null on its own; having a Home says nothing about whether Work is
         * present.
         */
        public HomeBean Home;

        public WorkBean Work;

        public HomeBean getHome() {
            return Home;
        }

        public WorkBean getWork() {
            return Work;
        }

        public void setHome(HomeBean home) {
            Home = home;
        }

        public void setWork(WorkBean work) {
            Work = work;
        }

        /**
         * Mirrors HomeBean field for field. A field added to one is not seen through the other, so
         * both must change together.
         */
        public static class WorkBean {
            public String CreateTime;
            /**
             * Lat and Lng are plain doubles that default to 0.0, so an unset place reads as
             * coordinates 0,0 rather than as missing.
             */
            public double Lat;
            public double Lng;
            public String POIAddr;
            public String POIMarkID;
            public String POIName;
            public int POIType;
            /**
             * RecID and userID are plain ints with no checks; an unset value reads as 0.
             */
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

        /**
         * Same shape as WorkBean. Its getters and setters only copy values in and out, with no
         * range check on Lat or Lng.
         */
        public static class HomeBean {
            public String CreateTime;
            public double Lat;
            public double Lng;
            public String POIAddr;
            public String POIMarkID;
            public String POIName;
            public int POIType;
            public int RecID;
            /**
             * The field is spelled userID while its accessors are getUserID and setUserID; both
             * reach this same field.
             */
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
}
