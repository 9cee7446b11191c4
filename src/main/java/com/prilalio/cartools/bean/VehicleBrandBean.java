/*
 * Holds a response with an error code, a reason string and a single ResultBean of brand details
 * (brand, logo, series, type, brand code and series body image), all plain fields with getters and
 * setters and no other logic.
 */
package com.prilalio.cartools.bean;

/**
 * Same error, reason and result shape as VehicleInfoBean; only the ResultBean it carries differs.
 */
public class VehicleBrandBean {

    public ResultBean result;
    public int error;
    public String reason;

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
     * A single result object, not a list as in VehicleBean. Every field is a String, and nothing
     * is checked or converted.
     */
    public static class ResultBean {

        public String vehbrand;
        public String vehlog;
        public String vehseries;
        public String vehtype;
        public String vehbrandCode;
        public String vehseriesBodyImage;

        public String getVehbrand() {
            return vehbrand;
        }

        public String getVehbrandCode() {
            return vehbrandCode;
        }

        public String getVehlog() {
            return vehlog;
        }

        public String getVehseries() {
            return vehseries;
        }

        public String getVehseriesBodyImage() {
            return vehseriesBodyImage;
        }

        public String getVehtype() {
            return vehtype;
        }

        public void setVehbrand(String vehbrand) {
            this.vehbrand = vehbrand;
        }

        public void setVehbrandCode(String vehbrandCode) {
            this.vehbrandCode = vehbrandCode;
        }

        public void setVehlog(String vehlog) {
            this.vehlog = vehlog;
        }

        public void setVehseries(String vehseries) {
            this.vehseries = vehseries;
        }

        public void setVehseriesBodyImage(String vehseriesBodyImage) {
            this.vehseriesBodyImage = vehseriesBodyImage;
        }

        public void setVehtype(String vehtype) {
            this.vehtype = vehtype;
        }
    }
}
