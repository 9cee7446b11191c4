/*
 * Caches the address found for a latitude/longitude pair in the ORMLite table tb_positionmapinfo.
 * equals and hashCode use only lat and lng. As a result, list contains, indexOf and hash sets find
 * an entry by its position, whatever its address or timestamp. getDao lazily creates the DAO from
 * DatabaseHelper and shares it across all instances.
 */
package com.prilalio.cartools.bean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.util.DatabaseHelper;

import java.sql.SQLException;

/**
 * 事件位置与逆地理编码得到的地址的缓存, 用 ORMLite 保存
 * 两个对象只要经纬度相同就相等 (地址与时间不比较), 列表的 contains 按位置查缓存
 */
@DatabaseTable(tableName = "tb_positionmapinfo")
public class PositionMapInfo {

    /**
     * The database assigns this key on insert; an object built with the constructors has a null id
     * until it is stored.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public double lat;
    @DatabaseField
    public double lng;
    @DatabaseField
    public String address;
    /**
     * Nothing in this class fills timestamp; it stays 0 until a caller uses setTimestamp.
     */
    @DatabaseField
    public long timestamp;

    /**
     * Shared by all instances; it stays null until getDao succeeds.
     */
    public static Dao<PositionMapInfo, Integer> dao;

    /**
     * The DAO is created on first use and cached. If creation throws SQLException, null is
     * returned and the next call tries again.
     */
    public static Dao<PositionMapInfo, Integer> getDao() {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance().getDao(PositionMapInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    public PositionMapInfo() {

    }

    public PositionMapInfo(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public PositionMapInfo(double lat, double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PositionMapInfo)) {
            return false;
        }
        PositionMapInfo other = (PositionMapInfo) obj;
        // Coordinates are compared exactly. For example, 39.9 and 39.90000001 count as different
        // positions, so a lookup hits the cache only with identical values.
        return lat == other.lat && lng == other.lng;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined as hash(lat) * 31 + hash(lng).
        return Double.valueOf(lat).hashCode() * 31 + Double.valueOf(lng).hashCode();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
