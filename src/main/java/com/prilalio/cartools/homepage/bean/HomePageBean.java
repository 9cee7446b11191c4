/*
 * Holds one home-screen snapshot for a vehicle as a mutable data object. It covers identity,
 * position, driving statistics by day, week and month, upcoming due values, vehicle descriptors,
 * price strings and a list of nested ad entries. Every field is public and also has a plain getter
 * and setter that read or write it with no check or conversion, so direct field access and
 * accessor calls always see the same value. No constructor is declared, so a new instance starts
 * with every number at zero and every String, the list and each nested reference at null until
 * set. AdListBean is a static nested type, so ad entries can be built without an outer instance
 * and are linked only through the adList field.
 */
package com.prilalio.cartools.homepage.bean;

import java.util.List;

public class HomePageBean {
    /**
     * imei, sim and the other text fields are stored exactly as given; nothing here checks format
     * or length, so an empty or null value passes straight through to whoever reads it.
     */
    public String imei;
    public int ssvid;
    public String sim;
    /**
     * isOBD and IsStop are plain ints rather than booleans; no mapping of their values to meanings
     * is made here, so any int, including a negative one, is accepted and readers decide how to
     * interpret it.
     */
    public int isOBD;
    public int IsStop;
    /**
     * lat and lon default to 0.0, which cannot be told apart from a real coordinate of zero, so
     * these fields alone do not show whether a position was ever set.
     */
    public double lat;
    public double lon;
    public String location;
    /**
     * Mileage, speed, oil and similar counters are kept as Strings, not numbers; any arithmetic
     * needs the caller to parse them and to handle null or non-numeric text, since no parsing
     * happens in this class.
     */
    public String mileage;
    public String stopAccOn;
    public String overSpeed;
    public String decelerate;
    public String Accelerate;
    public String dayMileage;
    public String dayAvgSpeed;
    public String dayAvgOil;
    public String weekMileage;
    public String weekAvgSpeed;
    public String weekAvgOil;
    public String monthMileage;
    public String monthAvgSpeed;
    public String monthAvgOil;
    public String avgOil;
    public String nextMaintainMileage;
    /**
     * The date fields are Strings too, so no date format is enforced; a reader must parse them
     * before comparing, because String comparison orders by characters rather than by calendar.
     */
    public String nextInspecDate;
    public String nextInsureDate;
    /**
     * P2FA, P05A and P42AB are doubles that stay at 0.0 when never set.
     */
    public double P2FA;
    public double P05A;
    public double P42AB;
    public int objectId;
    public String objectName;
    public String mainGrade;
    public String vehSeriesSrc;
    public String vehBrandSrc;
    public String vehBrandLogo;
    public String vehTypeSrc;
    public String vehseriesBodyImage;
    public int defenseRadius;
    public int transType;
    public String No0Price;
    public String No90Price;
    public String No93Price;
    public String No97Price;
    public int state;
    public String wzinfo;

    /**
     * Null until assigned, so code that iterates it must check for null first; an empty list
     * simply yields no ads.
     */
    public List<AdListBean> adList;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getSsvid() {
        return ssvid;
    }

    public void setSsvid(int ssvid) {
        this.ssvid = ssvid;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public int getIsOBD() {
        return isOBD;
    }

    public void setIsOBD(int isOBD) {
        this.isOBD = isOBD;
    }

    /**
     * The accessors use the bean-style name getIsStop while the field itself is IsStop with a
     * capital I; the setter needs no this prefix because the parameter isStop differs in case from
     * the field.
     */
    public int getIsStop() {
        return IsStop;
    }

    public void setIsStop(int isStop) {
        IsStop = isStop;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getStopAccOn() {
        return stopAccOn;
    }

    public void setStopAccOn(String stopAccOn) {
        this.stopAccOn = stopAccOn;
    }

    public String getOverSpeed() {
        return overSpeed;
    }

    public void setOverSpeed(String overSpeed) {
        this.overSpeed = overSpeed;
    }

    public String getDecelerate() {
        return decelerate;
    }

    public void setDecelerate(String decelerate) {
        this.decelerate = decelerate;
    }

    /**
     * The field Accelerate keeps its capital letter, unlike decelerate, while the accessor uses
     * standard getAccelerate naming; renaming the public field changes the name that any direct
     * field access must use.
     */
    public String getAccelerate() {
        return Accelerate;
    }

    public void setAccelerate(String Accelerate) {
        this.Accelerate = Accelerate;
    }

    public String getDayMileage() {
        return dayMileage;
    }

    public void setDayMileage(String dayMileage) {
        this.dayMileage = dayMileage;
    }

    public String getDayAvgSpeed() {
        return dayAvgSpeed;
    }

    public void setDayAvgSpeed(String dayAvgSpeed) {
        this.dayAvgSpeed = dayAvgSpeed;
    }

    public String getDayAvgOil() {
        return dayAvgOil;
    }

    public void setDayAvgOil(String dayAvgOil) {
        this.dayAvgOil = dayAvgOil;
    }

    public String getWeekMileage() {
        return weekMileage;
    }

    public void setWeekMileage(String weekMileage) {
        this.weekMileage = weekMileage;
    }

    public String getWeekAvgSpeed() {
        return weekAvgSpeed;
    }

    public void setWeekAvgSpeed(String weekAvgSpeed) {
        this.weekAvgSpeed = weekAvgSpeed;
    }

    public String getWeekAvgOil() {
        return weekAvgOil;
    }

    public void setWeekAvgOil(String weekAvgOil) {
        this.weekAvgOil = weekAvgOil;
    }

    public String getMonthMileage() {
        return monthMileage;
    }

    public void setMonthMileage(String monthMileage) {
        this.monthMileage = monthMileage;
    }

    public String getMonthAvgSpeed() {
        return monthAvgSpeed;
    }

    public void setMonthAvgSpeed(String monthAvgSpeed) {
        this.monthAvgSpeed = monthAvgSpeed;
    }

    public String getMonthAvgOil() {
        return monthAvgOil;
    }

    public void setMonthAvgOil(String monthAvgOil) {
        this.monthAvgOil = monthAvgOil;
    }

    public String getAvgOil() {
        return avgOil;
    }

    public void setAvgOil(String avgOil) {
        this.avgOil = avgOil;
    }

    public String getNextMaintainMileage() {
        return nextMaintainMileage;
    }

    public void setNextMaintainMileage(String nextMaintainMileage) {
        this.nextMaintainMileage = nextMaintainMileage;
    }

    public String getNextInspecDate() {
        return nextInspecDate;
    }

    public void setNextInspecDate(String nextInspecDate) {
        this.nextInspecDate = nextInspecDate;
    }

    public String getNextInsureDate() {
        return nextInsureDate;
    }

    public void setNextInsureDate(String nextInsureDate) {
        this.nextInsureDate = nextInsureDate;
    }

    public double getP2FA() {
        return P2FA;
    }

    public void setP2FA(double P2FA) {
        this.P2FA = P2FA;
    }

    public double getP05A() {
        return P05A;
    }

    public void setP05A(double P05A) {
        this.P05A = P05A;
    }

    public double getP42AB() {
        return P42AB;
    }

    public void setP42AB(double P42AB) {
        this.P42AB = P42AB;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getMainGrade() {
        return mainGrade;
    }

    public void setMainGrade(String mainGrade) {
        this.mainGrade = mainGrade;
    }

    public String getVehSeriesSrc() {
        return vehSeriesSrc;
    }

    public void setVehSeriesSrc(String vehSeriesSrc) {
        this.vehSeriesSrc = vehSeriesSrc;
    }

    public String getVehBrandSrc() {
        return vehBrandSrc;
    }

    public void setVehBrandSrc(String vehBrandSrc) {
        this.vehBrandSrc = vehBrandSrc;
    }

    public String getVehBrandLogo() {
        return vehBrandLogo;
    }

    public void setVehBrandLogo(String vehBrandLogo) {
        this.vehBrandLogo = vehBrandLogo;
    }

    public String getVehTypeSrc() {
        return vehTypeSrc;
    }

    public void setVehTypeSrc(String vehTypeSrc) {
        this.vehTypeSrc = vehTypeSrc;
    }

    public String getVehseriesBodyImage() {
        return vehseriesBodyImage;
    }

    public void setVehseriesBodyImage(String vehseriesBodyImage) {
        this.vehseriesBodyImage = vehseriesBodyImage;
    }

    public int getDefenseRadius() {
        return defenseRadius;
    }

    public void setDefenseRadius(int defenseRadius) {
        this.defenseRadius = defenseRadius;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    /**
     * Each price is held as text, so decimal places or other formatting are whatever was set, and
     * a missing price reads as null rather than zero.
     */
    public String getNo0Price() {
        return No0Price;
    }

    public void setNo0Price(String No0Price) {
        this.No0Price = No0Price;
    }

    public String getNo90Price() {
        return No90Price;
    }

    public void setNo90Price(String No90Price) {
        this.No90Price = No90Price;
    }

    public String getNo93Price() {
        return No93Price;
    }

    public void setNo93Price(String No93Price) {
        this.No93Price = No93Price;
    }

    public String getNo97Price() {
        return No97Price;
    }

    public void setNo97Price(String No97Price) {
        this.No97Price = No97Price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWzinfo() {
        return wzinfo;
    }

    public void setWzinfo(String wzinfo) {
        this.wzinfo = wzinfo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the
     * returned reference changes this bean's list.
     */
    public List<AdListBean> getAdList() {
        return adList;
    }

    /**
     * Stores the given reference without copying, so later changes the caller makes to that list
     * show through getAdList; passing null clears it.
     */
    public void setAdList(List<AdListBean> adList) {
        this.adList = adList;
    }

    /**
     * One ad entry with an id, an image string, a target URL string, a creation time and a title,
     * each set independently with no check that they agree.
     */
    public static class AdListBean {
        public int adId;
        public String adImage;
        public String adURL;
        public String createTime;
        public String title;

        public int getAdId() {
            return adId;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public String getAdImage() {
            return adImage;
        }

        public void setAdImage(String adImage) {
            this.adImage = adImage;
        }

        public String getAdURL() {
            return adURL;
        }

        public void setAdURL(String adURL) {
            this.adURL = adURL;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
