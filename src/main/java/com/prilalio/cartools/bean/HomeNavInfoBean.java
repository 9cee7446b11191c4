/*
 * Represents one entry stored by ORMLite in the collectioninfo table. The same object can act as a
 * BaseQuickAdapter multi-type item and be passed as a Parcelable. getItemType returns ItemType,
 * which a multi-item adapter uses to pick the row layout. getDao lazily fetches and caches the
 * table's Dao from DatabaseHelper. The constructors fill growing sets of fields, from ItemType
 * alone up to the user id, texts, markUid and coordinates.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.parcel.HomeNavInfoBeanCreator;
import app.util.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "collectioninfo")
public class HomeNavInfoBean implements MultiItemEntity, Parcelable {

    @SuppressWarnings("unused")
    @DatabaseField(generatedId = true)
    public Integer id;

    /**
     * IconType and ItemType start at -1, so an entry built without them differs from one given 0.
     */
    @DatabaseField
    public int IconType = -1;
    @DatabaseField
    public int ItemType = -1;
    @DatabaseField
    public String Title;
    @DatabaseField
    public String Content;
    @DatabaseField
    public int userid;

    public String getMarkUid() {
        return markUid;
    }

    public void setMarkUid(String markUid) {
        this.markUid = markUid;
    }

    /**
     * Stored next to lat and lon; the seven- and eight-argument constructors set all three
     * together.
     */
    @DatabaseField
    public String markUid;
    @DatabaseField
    public double lat;
    @DatabaseField
    public double lon;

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

    public static Dao<HomeNavInfoBean, Integer> dao;

    /**
     * The Dao is cached in a static field on first use. A SQLException is printed and null is
     * returned, and a later call retries.
     */
    public static Dao<HomeNavInfoBean, Integer> getDao() {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance().getDao(HomeNavInfoBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * ORMLite builds objects from query rows through this no-argument constructor.
     */
    public HomeNavInfoBean() {

    }

    /**
     * Only ItemType is set; IconType stays -1, the strings null and the coordinates 0.0.
     */
    public HomeNavInfoBean(int itemType) {
        this.ItemType = itemType;
    }

    public HomeNavInfoBean(int IconType, int ItemType, String Title, String Content) {
        this.IconType = IconType;
        this.ItemType = ItemType;
        this.Title = Title;
        this.Content = Content;
    }

    public HomeNavInfoBean(int IconType, int ItemType, String Title, String Content, String markUid, double lat, double lon) {
        this.IconType = IconType;
        this.ItemType = ItemType;
        this.Title = Title;
        this.Content = Content;
        this.markUid = markUid;
        this.lat = lat;
        this.lon = lon;
    }
    public HomeNavInfoBean(int userid, int IconType, int ItemType, String Title, String Content, String markUid, double lat, double lon) {
        this.userid = userid;
        this.IconType = IconType;
        this.ItemType = ItemType;
        this.Title = Title;
        this.Content = Content;
        this.markUid = markUid;
        this.lat = lat;
        this.lon = lon;
    }


    /**
     * Whatever ItemType holds, including -1 when never set, is what the multi-item adapter sees as
     * the row type.
     */
    @Override
    public int getItemType() {
        return ItemType;
    }

    public String getContent() {
        return Content;
    }

    public int getIconType() {
        return IconType;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setIconType(int iconType) {
        IconType = iconType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight fields in the order the Parcel constructor reads them; id is not included,
        // so an unparcelled copy has a null id.
        dest.writeInt(this.IconType);
        dest.writeInt(this.ItemType);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeString(this.markUid);
        dest.writeInt(this.userid);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    public HomeNavInfoBean(Parcel in) {
        this.IconType = in.readInt();
        this.ItemType = in.readInt();
        this.Title = in.readString();
        this.Content = in.readString();
        this.markUid = in.readString();
        this.userid = in.readInt();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }

    public static final Creator<HomeNavInfoBean> CREATOR = new HomeNavInfoBeanCreator();
}
