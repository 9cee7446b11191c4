/*
 * Describes one shared video by its URL, thumbnail URL, description and numeric type, and flattens
 * it into a Parcel so it can be passed between Android components. Both parcel methods must keep
 * the same order of three strings followed by the int, and CREATOR hands rebuilding over to
 * ShareVideoInfoCreator.
 */
package com.prilalio.cartools.square.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.square.parcel.ShareVideoInfoCreator;

public class ShareVideoInfo implements Parcelable {

    public String videourl;
    public String thumurl;
    public String videodesc;
    public int videotype;

    public String getThumurl() {
        return thumurl;
    }

    public String getVideodesc() {
        return videodesc;
    }

    public int getVideotype() {
        return videotype;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setThumurl(String thumurl) {
        this.thumurl = thumurl;
    }

    public void setVideodesc(String videodesc) {
        this.videodesc = videodesc;
    }

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public ShareVideoInfo() {
    }

    /**
     * Leaves videodesc null and videotype 0; the three-argument form below only adds the type.
     */
    public ShareVideoInfo(String url, String thumurl) {
        this.videourl = url;
        this.thumurl = thumurl;
    }

    public ShareVideoInfo(String url, String thumurl, int videotype) {
        this.videourl = url;
        this.thumurl = thumurl;
        this.videotype = videotype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three strings then the int; the Parcel constructor must mirror it, or
        // videotype would be read from string data.
        dest.writeString(this.videourl);
        dest.writeString(this.thumurl);
        dest.writeString(this.videodesc);
        dest.writeInt(this.videotype);
    }

    /**
     * Reads back in writeToParcel's order, so a null description written there comes back as null
     * here.
     */
    public ShareVideoInfo(Parcel in) {
        this.videourl = in.readString();
        this.thumurl = in.readString();
        this.videodesc = in.readString();
        this.videotype = in.readInt();
    }

    public static final Creator<ShareVideoInfo> CREATOR = new ShareVideoInfoCreator();
}
