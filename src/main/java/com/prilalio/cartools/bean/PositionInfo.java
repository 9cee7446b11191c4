/*
 * Holds one position record: direction, time text, latitude, longitude and speed. ORMLite stores
 * it as a row of tb_positioninfo, and Android can pass it in a Parcel. The database adds a
 * generated id, but the parcel methods write and read only the other five fields, in the order
 * direct, gpstime, lat, lng, speed. A copy rebuilt from a Parcel therefore has id 0.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.parcel.PositionInfoCreator;

@DatabaseTable(tableName = "tb_positioninfo")
public class PositionInfo implements Parcelable {
    /**
     * Android requires this static field; rebuilding from a Parcel is handed to
     * PositionInfoCreator.
     */
    public static final Creator<PositionInfo> CREATOR = new PositionInfoCreator();
    @DatabaseField
    public int direct;
    /**
     * generatedId lets the database assign the value on insert, so it is 0 on a new object until
     * then.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String gpstime;
    @DatabaseField
    public double lat;
    @DatabaseField
    public double lng;
    @DatabaseField
    public int speed;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads back from the table.
     */
    public PositionInfo() {
    }

    public int getDirect() {
        return direct;
    }

    public String getGpstime() {
        return gpstime;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getSpeed() {
        return speed;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public void setGpstime(String gpstime) {
        this.gpstime = gpstime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "PositionInfo{" +
                "direct=" + direct +
                ", id=" + id +
                ", gpstime='" + gpstime + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", speed=" + speed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is left out here, so it never crosses a Parcel.
        dest.writeInt(this.direct);
        dest.writeString(this.gpstime);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.speed);
    }

    /**
     * Must read in the same order as writeToParcel. id keeps its default of 0.
     */
    public PositionInfo(Parcel in) {
        this.direct = in.readInt();
        this.gpstime = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.speed = in.readInt();
    }


}
