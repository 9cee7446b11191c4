/*
 * Holds a parsed card-status response: a top-level reason string, an integer error code and a
 * nested ResultBean with the card's identifiers, dates, status and usage figures. Gson fills the
 * public fields by matching each field name to a JSON key, so the snake_case names mirror the
 * keys. The getters and setters only read and write those same fields and add no checks or
 * conversions.
 */
package com.prilalio.cartools.servicepage.bean;

import com.google.gson.annotations.SerializedName;

public class CardInfoBean {

    /**
     * The top-level reason and error are kept as received; a key absent from the JSON leaves
     * reason null and error 0.
     */
    public String reason;
    /**
     * Null when the response has no result object, so readers of ResultBean fields must check it
     * first.
     */
    public ResultBean result;
    public int error;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Static nested, so Gson can build it without an enclosing CardInfoBean instance.
     */
    public static class ResultBean {

        /**
         * Usage figures are doubles, so JSON numbers with fractions keep them; a missing key
         * leaves 0.0, which cannot be told apart from a real zero.
         */
        public double amount_usage;
        public double done_usage;
        /**
         * Dates stay as the raw strings from the JSON; no format is parsed or checked here.
         */
        public String expire_date;
        public String first_active;
        public String iccid;
        public String imei;
        /**
         * Kept as the raw integer; no mapping to a boolean is done here.
         */
        public int is_reset;
        public double month_usage;
        /**
         * package is a Java keyword, so the field is named packageX and this annotation maps it
         * back to the JSON key "package".
         */
        @SerializedName("package")
        public String packageX;
        public double package_usage;
        public int packagesn;
        /**
         * status is the raw code and status_desc its text as sent; nothing here keeps the two
         * consistent.
         */
        public int status;
        public String status_desc;
        public double surplus_usage;
        public double total_surplus_usage;
        public double total_usage;

        public double getAmount_usage() {
            return amount_usage;
        }

        public void setAmount_usage(double amount_usage) {
            this.amount_usage = amount_usage;
        }

        public double getDone_usage() {
            return done_usage;
        }

        public void setDone_usage(double done_usage) {
            this.done_usage = done_usage;
        }

        public String getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(String expire_date) {
            this.expire_date = expire_date;
        }

        public String getFirst_active() {
            return first_active;
        }

        public void setFirst_active(String first_active) {
            this.first_active = first_active;
        }

        public String getIccid() {
            return iccid;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public int getIs_reset() {
            return is_reset;
        }

        public void setIs_reset(int is_reset) {
            this.is_reset = is_reset;
        }

        public double getMonth_usage() {
            return month_usage;
        }

        public void setMonth_usage(double month_usage) {
            this.month_usage = month_usage;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public double getPackage_usage() {
            return package_usage;
        }

        public void setPackage_usage(double package_usage) {
            this.package_usage = package_usage;
        }

        public int getPackagesn() {
            return packagesn;
        }

        public void setPackagesn(int packagesn) {
            this.packagesn = packagesn;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public double getSurplus_usage() {
            return surplus_usage;
        }

        public void setSurplus_usage(double surplus_usage) {
            this.surplus_usage = surplus_usage;
        }

        public double getTotal_surplus_usage() {
            return total_surplus_usage;
        }

        public void setTotal_surplus_usage(double total_surplus_usage) {
            this.total_surplus_usage = total_surplus_usage;
        }

        public double getTotal_usage() {
            return total_usage;
        }

        public void setTotal_usage(double total_usage) {
            this.total_usage = total_usage;
        }
    }
}
