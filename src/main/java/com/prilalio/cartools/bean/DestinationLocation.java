/*
 * Stores a destination as an ORMLite row in the DestinationLocation table and passes it between
 * Android components as a Parcelable. getDao lazily fetches the table's Dao from DatabaseHelper
 * and caches it in a static field shared by all instances. Coordinates are optional: the
 * four-argument constructor sets them to -1, the six-argument one takes them as given. timestamp
 * is set only through setTimestamp or a parcel.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.parcel.DestinationLocationCreator;
import app.util.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "DestinationLocation")
public class DestinationLocation implements Parcelable {

    @SuppressWarnings("unused")
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String city;
    @DatabaseField
    public String district;
    @DatabaseField
    public String key;
    @DatabaseField
    public String uid;
    @DatabaseField
    public long timestamp;
    @DatabaseField
    public double latitude;
    @DatabaseField
    public double longitude;

    public static Dao<DestinationLocation, Integer> dao;

    /**
     * The first call fetches the Dao and keeps it in the static field. If that throws
     * SQLException, the trace is printed and null is returned, and the next call tries again.
     */
    public static Dao<DestinationLocation, Integer> getDao() {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance().getDao(DestinationLocation.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * ORMLite builds objects from query results through this no-argument constructor.
     */
    public DestinationLocation() {

    }

    /**
     * Compares city, district, key and both coordinates exactly; uid, timestamp and id are
     * ignored. A null city, district or key on this object throws NullPointerException.
     */
    public boolean equals(DestinationLocation obj) {
        return city.equals(obj.getCity())
                && district.equals(obj.getDistrict())
                && key.equals(obj.getKey())
                && latitude == obj.getLatitude()
                && longitude == obj.getLongitude();
    }

    public DestinationLocation(String city, String district, String key, String uid) {
        this.city = city;
        this.district = district;
        this.key = key;
        this.uid = uid;
        // Both coordinates become -1 rather than the default 0.
        this.latitude = -1;
        this.longitude = -1;
    }

    public DestinationLocation(String city, String district, String key, String uid, double latitude, double longitude) {
        this.city = city;
        this.district = district;
        this.key = key;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getKey() {
        return key;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven fields in the exact order the Parcel constructor reads them; adding a field
        // means changing both in step.
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.key);
        dest.writeString(this.uid);
        dest.writeLong(this.timestamp);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Reads back what writeToParcel wrote; id is not in the parcel, so it stays null in the copy.
     */
    public DestinationLocation(Parcel in) {
        this.city = in.readString();
        this.district = in.readString();
        this.key = in.readString();
        this.uid = in.readString();
        this.timestamp = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<DestinationLocation> CREATOR = new DestinationLocationCreator();
}
