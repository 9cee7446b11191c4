/*
 * Holds one splash screen entry with an id, an image address, a click address, start and end date
 * strings and three int settings, and passes it through an Android Parcel. writeToParcel writes
 * adid, then the four strings, then isshow, delary and flag, and the Parcel constructor reads them
 * back in that order. The dates stay as plain strings, and nothing here parses or compares them.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.SplashAdInfoCreator;

public class SplashAdInfo implements Parcelable {//闪屏实体类
    public int adid;
    /**
     * Four String fields declared on one line; each stays null until set.
     */
    public String imgurl, clickurl, startdate, enddate;
    /**
     * Declared together and each defaults to 0. Nothing in this class checks their values or ties
     * them to each other.
     */
    public int isshow, delary, flag;

    public int getAdid() {
        return adid;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public int getDelary() {
        return delary;
    }

    public void setDelary(int delary) {
        this.delary = delary;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Prints all eight fields, with the strings in single quotes. A null string shows as null
     * inside the quotes, for example imgurl='null'.
     */
    @Override
    public String toString() {
        return "SplashAdInfo{" +
                "adid=" + adid +
                ", imgurl='" + imgurl + '\'' +
                ", clickurl='" + clickurl + '\'' +
                ", startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", isshow=" + isshow +
                ", delary=" + delary +
                ", flag=" + flag +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings alternate in a fixed order, and the Parcel constructor must mirror it
        // exactly. A mismatch makes a string slot be read as an int.
        dest.writeInt(this.adid);
        dest.writeString(this.imgurl);
        dest.writeString(this.clickurl);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
        dest.writeInt(this.isshow);
        dest.writeInt(this.delary);
        dest.writeInt(this.flag);
    }

    /**
     * Needed because the Parcel constructor below stops Java from supplying a default one.
     */
    public SplashAdInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: adid, the four strings, then isshow, delary
     * and flag.
     */
    public SplashAdInfo(Parcel in) {
        this.adid = in.readInt();
        this.imgurl = in.readString();
        this.clickurl = in.readString();
        this.startdate = in.readString();
        this.enddate = in.readString();
        this.isshow = in.readInt();
        this.delary = in.readInt();
        this.flag = in.readInt();
    }

    /**
     * Android requires this static field; rebuilding from a Parcel is handed to
     * SplashAdInfoCreator.
     */
    public static final Parcelable.Creator<SplashAdInfo> CREATOR = new SplashAdInfoCreator();
}
