/*
 * Holds a two-level result: an outer error code and reason string, plus a nested ResultBean of
 * identifiers and state numbers. All of them are public mutable fields with matching getters and
 * setters. No method checks or converts a value, so any validation lies with the code that fills
 * or reads an instance.
 */
package com.prilalio.cartools.bean;

public class VerifyImeiBean {

    /**
     * Primitive, so an instance whose error was never set reads 0.
     */
    public int error;
    public String reason;
    /**
     * Stays null until set, so callers must check it before reading any nested value.
     */
    public ResultBean result;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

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

    /**
     * Static nested, so it can be created without an outer instance. Each int field defaults to 0
     * and each reference field to null when not set.
     */
    public static class ResultBean {

        public String iccid;
        public String imei;
        public int testflag;
        public int binds;
        public int canstate;
        public int canid;
        public int objectid;
        public int simstate;
        public String sim;
        /**
         * Typed as Object, as is curregion, so any value is accepted here. Readers must check the
         * runtime type before casting.
         */
        public Object saleregion;
        public Object curregion;
        public int operationstate;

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

        public int getTestflag() {
            return testflag;
        }

        public void setTestflag(int testflag) {
            this.testflag = testflag;
        }

        public int getBinds() {
            return binds;
        }

        public void setBinds(int binds) {
            this.binds = binds;
        }

        public int getCanstate() {
            return canstate;
        }

        public void setCanstate(int canstate) {
            this.canstate = canstate;
        }

        public int getCanid() {
            return canid;
        }

        public void setCanid(int canid) {
            this.canid = canid;
        }

        public int getObjectid() {
            return objectid;
        }

        public void setObjectid(int objectid) {
            this.objectid = objectid;
        }

        public int getSimstate() {
            return simstate;
        }

        public void setSimstate(int simstate) {
            this.simstate = simstate;
        }

        public String getSim() {
            return sim;
        }

        public void setSim(String sim) {
            this.sim = sim;
        }

        public Object getSaleregion() {
            return saleregion;
        }

        public void setSaleregion(Object saleregion) {
            this.saleregion = saleregion;
        }

        public Object getCurregion() {
            return curregion;
        }

        public void setCurregion(Object curregion) {
            this.curregion = curregion;
        }

        public int getOperationstate() {
            return operationstate;
        }

        public void setOperationstate(int operationstate) {
            this.operationstate = operationstate;
        }
    }
}
