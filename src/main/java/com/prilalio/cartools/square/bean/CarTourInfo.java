/*
 * Holds one advertised tour entry (numeric id, title, creation time, image, link and description)
 * and lets it travel between Android components as a Parcelable. The field order used by
 * writeToParcel and the Parcel constructor must stay identical, and CREATOR hands rebuilding over
 * to CarTourInfoCreator.
 */
package com.prilalio.cartools.square.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.square.parcel.CarTourInfoCreator;

public class CarTourInfo implements Parcelable {

    public int adid;
    public String title;
    public String createtime;
    public String adimage;
    public String adurl;
    public String desc;

    public int getAdid() {
        return adid;
    }

    public String getAdimage() {
        return adimage;
    }

    public String getAdurl() {
        return adurl;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setAdimage(String adimage) {
        this.adimage = adimage;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CarTourInfo() {
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as adid, title, createtime, adimage, adurl, desc; the Parcel constructor reads
        // in this exact order, so adding or moving a field means editing both.
        dest.writeInt(this.adid);
        dest.writeString(this.title);
        dest.writeString(this.createtime);
        dest.writeString(this.adimage);
        dest.writeString(this.adurl);
        dest.writeString(this.desc);
    }

    /**
     * If this order ever drifts from writeToParcel, every later string lands in the wrong field;
     * for example, swapping title and createtime would show the time as the title.
     */
    public CarTourInfo(Parcel in) {
        this.adid = in.readInt();
        this.title = in.readString();
        this.createtime = in.readString();
        this.adimage = in.readString();
        this.adurl = in.readString();
        this.desc = in.readString();
    }

    public static final Creator<CarTourInfo> CREATOR = new CarTourInfoCreator();
}
