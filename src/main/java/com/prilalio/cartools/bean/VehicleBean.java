/*
 * Models a paged vehicle-list response (error code, reason, page info and a list of vehicles) and
 * turns that list into the signed-in user's device arrays. updateObjectList rebuilds the parallel
 * objectid, ssvid and sim JSON arrays from the vehicles, keeping the user's current vehicle first
 * if it is still listed. It sets the arrays on GlobalUserInfo's user, then on that user's stored
 * row. ResultBean is the per-vehicle entry and is Parcelable; its Parcel constructor reads fields
 * in writeToParcel's order.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;

import app.parcel.VehicleBeanResultCreator;

import java.sql.SQLException;
import java.util.List;

public class VehicleBean {

    public int error;
    public PageinfoBean pageinfo;
    public String reason;
    public List<ResultBean> result;

    /**
     * Replaces the user's device arrays with the given vehicles in list order, except that the
     * vehicle whose objectID equals the current first objectid moves to index 0. Example: current
     * first "b" and vehicles a(ssvid 1, SIM x), b(2, y), c(3, z) give objectid ["b","a","c"],
     * ssvid ["2","1","3"] and sim [y,x,z]. If that vehicle is absent, or nothing is selected, the
     * server's order is kept. An empty list stores "[]" in all three. vehicles must not be null.
     */
    public static void updateObjectList(List<ResultBean> vehicles) {
        List<String> objectids;
        List<String> ssvids;
        List<String> sims;
        objectids = JSON.parseArray("[]", String.class);
        ssvids = JSON.parseArray("[]", String.class);
        sims = JSON.parseArray("[]", String.class);
        // The current selection is entry 0 of the stored objectid array, or "" when there is none
        // or the array cannot be parsed.
        String oldObjectId = GlobalUserInfo.getUserInfo().getObjectidStr();
        String oldSsvid = "";
        String oldSim = "";
        boolean isSameObject = false;

        for (ResultBean bean : vehicles) {
            // With no current selection, every vehicle is appended in turn.
            if (!TextUtils.isEmpty(oldObjectId)) {
                //如果是同一个对象,保持当前车辆选择不变化
                if (oldObjectId.equals(bean.getObjectID())) {
                    // Held back instead of appended, so it can go to index 0 after the loop. If
                    // several vehicles share that objectID, only one entry is kept, carrying the
                    // last one's ssvid and SIM.
                    oldSsvid = String.valueOf(bean.getSsvid());
                    oldSim = bean.getDeviceSIM();
                    isSameObject = true;
                } else {
                    objectids.add(bean.getObjectID());
                    // ssvid is an int in ResultBean but is stored as its decimal string, e.g. 305
                    // becomes "305".
                    ssvids.add(String.valueOf(bean.getSsvid()));
                    sims.add(bean.getDeviceSIM());
                }
            } else {
                objectids.add(bean.getObjectID());
                ssvids.add(String.valueOf(bean.getSsvid()));
                sims.add(bean.getDeviceSIM());
            }
        }

        //如果是同一个对象,保持当前车辆选择不变化
        if (isSameObject) {
            objectids.add(0, oldObjectId);
            ssvids.add(0, oldSsvid);
            sims.add(0, oldSim);
        }

        // The in-memory global user is updated before the database, so it holds the new lists even
        // if the database step fails.
        GlobalUserInfo.getUserInfo().setObjectid(JSON.toJSONString(objectids));
        GlobalUserInfo.getUserInfo().setSsvid(JSON.toJSONString(ssvids));
        GlobalUserInfo.getUserInfo().setSim(JSON.toJSONString(sims));

        // Only SQLException is caught here. The row chosen is the first one matching the global
        // user's id, and only its three device columns change.
        try {
            //更新数据
            List<UserInfo> list = UserInfo.getDao().queryBuilder()
                    .where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
            if (list != null && list.size() > 0) {
                UserInfo newUsermode = list.get(0);
                newUsermode.setObjectid(JSON.toJSONString(objectids));
                newUsermode.setSsvid(JSON.toJSONString(ssvids));
                newUsermode.setSim(JSON.toJSONString(sims));
                UserInfo.getDao().update(newUsermode);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getError() {
        return error;
    }

    public PageinfoBean getPageinfo() {
        return pageinfo;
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

    public void setPageinfo(PageinfoBean pageinfo) {
        this.pageinfo = pageinfo;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Paging block of the response: four int fields with plain accessors and no checks.
     */
    public static class PageinfoBean {

        public int P;
        public int PCount;
        public int PSize;
        public int Records;

        public int getP() {
            return P;
        }

        public int getPCount() {
            return PCount;
        }

        public int getPSize() {
            return PSize;
        }

        public int getRecords() {
            return Records;
        }

        public void setP(int P) {
            this.P = P;
        }

        public void setPCount(int PCount) {
            this.PCount = PCount;
        }

        public void setPSize(int PSize) {
            this.PSize = PSize;
        }

        public void setRecords(int Records) {
            this.Records = Records;
        }
    }

    /**
     * One vehicle entry. The Parcel constructor reads fields in exactly writeToParcel's order, so
     * the two must change together. Every field is a String except ssvid.
     */
    public static class ResultBean implements Parcelable {
        /**
         * Unmarshalling goes through a VehicleBeanResultCreator instance.
         */
        public static final Creator<ResultBean> CREATOR = new VehicleBeanResultCreator();

        public String objectID;
        public String vehicleNum;
        public String deviceSIM;
        public String deviceIMEI;
        public String brandID;
        public String brandName;
        public String logoURL;
        public String seriesName;// 车的型号
        public String typeName;
        public String typeCode;
        public String buyDate;
        public String fdjh;
        public String cjh;
        public String state;
        public String isTest; // 是否是测试机
        /**
         * An int here, whereas UserInfo keeps ssvids as strings; updateObjectList converts it with
         * String.valueOf.
         */
        public int ssvid;

        /**
         * No-argument constructor for building an entry field by field.
         */
        public ResultBean() {
        }

        /**
         * Order must match writeToParcel: fifteen strings, then ssvid as an int.
         */
        public ResultBean(Parcel in) {
            objectID = in.readString();
            vehicleNum = in.readString();
            deviceSIM = in.readString();
            deviceIMEI = in.readString();
            brandID = in.readString();
            brandName = in.readString();
            logoURL = in.readString();
            seriesName = in.readString();
            typeName = in.readString();
            typeCode = in.readString();
            buyDate = in.readString();
            fdjh = in.readString();
            cjh = in.readString();
            state = in.readString();
            isTest = in.readString();
            ssvid = in.readInt();
        }

        public String getBrandID() {
            return brandID;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBuyDate() {
            return buyDate;
        }

        public String getCjh() {
            return cjh;
        }

        public String getDeviceIMEI() {
            return deviceIMEI;
        }

        public String getDeviceSIM() {
            return deviceSIM;
        }

        public String getFdjh() {
            return fdjh;
        }

        public String getIsTest() {
            return isTest;
        }

        public String getLogoURL() {
            return logoURL;
        }

        public String getObjectID() {
            return objectID;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public int getSsvid() {
            return ssvid;
        }

        public String getState() {
            return state;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getVehicleNum() {
            return vehicleNum;
        }

        public void setBrandID(String brandID) {
            this.brandID = brandID;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setBuyDate(String buyDate) {
            this.buyDate = buyDate;
        }

        public void setCjh(String cjh) {
            this.cjh = cjh;
        }

        public void setDeviceIMEI(String deviceIMEI) {
            this.deviceIMEI = deviceIMEI;
        }

        public void setDeviceSIM(String deviceSIM) {
            this.deviceSIM = deviceSIM;
        }

        public void setFdjh(String fdjh) {
            this.fdjh = fdjh;
        }

        public void setIsTest(String isTest) {
            this.isTest = isTest;
        }

        public void setLogoURL(String logoURL) {
            this.logoURL = logoURL;
        }

        public void setObjectID(String objectID) {
            this.objectID = objectID;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public void setSsvid(int ssvid) {
            this.ssvid = ssvid;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setVehicleNum(String vehicleNum) {
            this.vehicleNum = vehicleNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * ssvid is written last with writeInt, matching the constructor's final readInt.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(objectID);
            dest.writeString(vehicleNum);
            dest.writeString(deviceSIM);
            dest.writeString(deviceIMEI);
            dest.writeString(brandID);
            dest.writeString(brandName);
            dest.writeString(logoURL);
            dest.writeString(seriesName);
            dest.writeString(typeName);
            dest.writeString(typeCode);
            dest.writeString(buyDate);
            dest.writeString(fdjh);
            dest.writeString(cjh);
            dest.writeString(state);
            dest.writeString(isTest);
            dest.writeInt(ssvid);
        }
    }
}
