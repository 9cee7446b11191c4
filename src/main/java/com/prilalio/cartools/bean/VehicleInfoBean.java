/*
 * Holds a response for one vehicle: an int error code, a reason string and a single ResultBean
 * with the vehicle's record. The result is a flat set of public fields with getters and setters;
 * nothing is validated or derived, so callers read the raw values.
 */
package com.prilalio.cartools.bean;

public class VehicleInfoBean {

    /**
     * A single result, not a list; it is null until set.
     */
    public ResultBean result;
    /**
     * A primitive int, so it reads 0 when never set; reason holds the accompanying text.
     */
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
     * Field types follow the response: objectid, bindUser, uid and action are ints, objectname,
     * shelfcode and enginecode are plain Object, and the rest are Strings.
     */
    public static class ResultBean {

        public String imei;
        /**
         * Declared as Object, so it can hold any value it is given, including null; callers must
         * check its type before casting. The same holds for shelfcode and enginecode.
         */
        public Object objectname;
        public Object shelfcode;
        public String drivecode;
        /**
         * An int here, while UserInfo and VehicleBean.ResultBean keep vehicle object IDs as
         * strings, so comparing them needs a conversion.
         */
        public int objectid;
        public int bindUser;
        public String vehshell;
        public String buytime;
        public String vehsim;
        public String cityname;
        public String vehsos;
        /**
         * uid and action are plain ints with no range check; any value is accepted.
         */
        public int uid;
        public int action;
        public String parentuser;
        public String vehname;
        public String veheng;
        public String vehregcode;
        public Object enginecode;
        public String vehcode;

        public int getAction() {
            return action;
        }

        public int getBindUser() {
            return bindUser;
        }

        public String getBuytime() {
            return buytime;
        }

        public String getCityname() {
            return cityname;
        }

        public String getDrivecode() {
            return drivecode;
        }

        /**
         * Returns the raw Object; no conversion to String is done.
         */
        public Object getEnginecode() {
            return enginecode;
        }

        public String getImei() {
            return imei;
        }

        public int getObjectid() {
            return objectid;
        }

        public Object getObjectname() {
            return objectname;
        }

        public String getParentuser() {
            return parentuser;
        }

        public Object getShelfcode() {
            return shelfcode;
        }

        public int getUid() {
            return uid;
        }

        public String getVehcode() {
            return vehcode;
        }

        public String getVeheng() {
            return veheng;
        }

        public String getVehname() {
            return vehname;
        }

        public String getVehregcode() {
            return vehregcode;
        }

        public String getVehshell() {
            return vehshell;
        }

        public String getVehsim() {
            return vehsim;
        }

        public String getVehsos() {
            return vehsos;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setBindUser(int bindUser) {
            this.bindUser = bindUser;
        }

        public void setBuytime(String buytime) {
            this.buytime = buytime;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public void setDrivecode(String drivecode) {
            this.drivecode = drivecode;
        }

        /**
         * Accepts any Object, matching the untyped field.
         */
        public void setEnginecode(Object enginecode) {
            this.enginecode = enginecode;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        /**
         * Takes an int, so a string ID must be parsed before it is set here.
         */
        public void setObjectid(int objectid) {
            this.objectid = objectid;
        }

        public void setObjectname(Object objectname) {
            this.objectname = objectname;
        }

        public void setParentuser(String parentuser) {
            this.parentuser = parentuser;
        }

        public void setShelfcode(Object shelfcode) {
            this.shelfcode = shelfcode;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setVehcode(String vehcode) {
            this.vehcode = vehcode;
        }

        public void setVeheng(String veheng) {
            this.veheng = veheng;
        }

        public void setVehname(String vehname) {
            this.vehname = vehname;
        }

        public void setVehregcode(String vehregcode) {
            this.vehregcode = vehregcode;
        }

        public void setVehshell(String vehshell) {
            this.vehshell = vehshell;
        }

        public void setVehsim(String vehsim) {
            this.vehsim = vehsim;
        }

        public void setVehsos(String vehsos) {
            this.vehsos = vehsos;
        }
    }
}
