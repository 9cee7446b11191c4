/*
 * Describes one video file in two forms: an ORMLite row in the videofileinfo table and a
 * Parcelable for passing between Android components. Static helpers build cache paths. Each picks
 * a folder on external storage when it is mounted, or the app's internal files directory
 * otherwise, and creates it if absent. For per-file names, a helper appends the MD5 of the source
 * URL, so one URL always maps to the same .mp4 or .jpg path. getDao fetches the DAO from
 * DatabaseHelper on first use and caches it. Fields without @DatabaseField travel through the
 * parcel but are not stored in the table.
 */
package com.prilalio.cartools.bean;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.parcel.VideoFileInfoCreator;
import app.util.DatabaseHelper;
import app.util.Md5Util;

import java.io.File;
import java.sql.SQLException;

@DatabaseTable(tableName = "videofileinfo")
public class VideoFileInfo implements Parcelable {

    /**
     * 0.未下载
     */
    public static final int DOWLOAD_STATUS_UNDOWNLOAD = 0;
    /**
     * 1.下载中
     */
    public static final int DOWLOAD_STATUS_DOWNLOAD = 1;
    /**
     * 2.暂停
     */
    public static final int DOWLOAD_STATUS_PAUSE = 2;
    /**
     * 3.下载完成
     */
    public static final int DOWLOAD_STATUS_FINISHED = 3;

    /**
     * 4.本地缓存文件已被删除
     */
    public static final int DOWLOAD_STATUS_FILE_DELETED = 4;

    /**
     * Boxed Integer, so an unsaved object carries null rather than 0. writeToParcel uses
     * writeValue so that a null survives a parcel round trip.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String orgpath;
    @DatabaseField
    public String thumbnail;
    @DatabaseField
    public String localpath;
    @DatabaseField
    public String assistfilepath;
    @DatabaseField
    public long timestamp;
    /**
     * Meant to hold one of the DOWLOAD_STATUS_* values above, but the setter accepts any int.
     */
    @DatabaseField
    public int status;
    @DatabaseField
    public int uid;
    @DatabaseField
    public String filename;
    @DatabaseField
    public int size;

    @DatabaseField
    public int eventtype;

    @DatabaseField
    public boolean detailinfo;

    @DatabaseField
    public long starttime;

    @DatabaseField
    public long endtime;

    @DatabaseField
    public double lat;

    @DatabaseField
    public double lng;

    /**
     * Not annotated, so this value is lost when the row is reloaded from the database, though it
     * is kept across a parcel.
     */
    public int currentsize;

    public boolean batch;
    public boolean isselected;
    /**
     * 是否是占位空view
     */
    public boolean isBlank;

    @DatabaseField
    public String localthumbnail;

    /**
     * No-argument constructor, which ORMLite needs to create instances when reading rows.
     */
    public VideoFileInfo() {
    }

    /**
     * Returns the imagecut folder under the external video directory, creating it if needed.
     * Without mounted storage it returns the internal files directory itself, which is the same
     * folder every other helper here falls back to. The result of mkdirs is not checked.
     */
    public static File getCutVideoThumbnailCachFile(
            Context appContext) {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory() + "/prilalio/cartools/video/imagecut";
        } else {
            path = appContext.getFilesDir().getAbsolutePath();
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * 视频缓存地址 *.mp4
     */
    public static String getCachFileName(Context appContext, String url) {
        String path;
        // 判断sdcard是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory() + "/prilalio/cartools/video";
        } else {
            path = appContext.getFilesDir().getAbsolutePath();
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Example: with storage mounted, URL u maps to
        // <external>/prilalio/cartools/video/<md5(u)>.mp4. A repeated call with the same URL
        // returns the same path.
        return new File(file, Md5Util.md5(url) + ".mp4").getAbsolutePath();
    }

    /**
     * 预览图片地址 *.jpg
     */
    public static String getCachFileThumbnailName(Context appContext, String url) {
        String path;
        // 判断sdcard是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory() + "/prilalio/cartools/video/image";
        } else {
            path = appContext.getFilesDir().getAbsolutePath();
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Same scheme as getCachFileName, but under video/image with a .jpg suffix. When storage
        // is unmounted, both land in the same internal folder and differ only by extension.
        return new File(file, Md5Util.md5(url) + ".jpg").getAbsolutePath();
    }

    /**
     * Delegates the choice and creation of the folder to getCutVideoThumbnailCachFile, then names
     * the file by the URL's MD5 plus .jpg.
     */
    public static String getCutVideoThumbnailName(Context appContext, String url) {
        File file = getCutVideoThumbnailCachFile(appContext);
        return new File(file, Md5Util.md5(url) + ".jpg").getAbsolutePath();
    }

    /**
     * One cached DAO shared by all instances; it is public, so code elsewhere can also read or
     * replace it.
     */
    public static Dao<VideoFileInfo, Integer> dao;

    /**
     * Looks the DAO up only while the cached field is null. If DatabaseHelper throws SQLException,
     * the trace is printed, null is returned and the field stays null, so the next call tries
     * again.
     */
    public static Dao<VideoFileInfo, Integer> getDao() {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance().getDao(VideoFileInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    public void setDetailinfo(boolean detailinfo) {
        this.detailinfo = detailinfo;
    }

    public String getAssistfilepath() {
        return assistfilepath;

    }


    public int getCurrentsize() {
        return currentsize;
    }


    public long getEndtime() {
        return endtime;
    }

    public int getEventtype() {
        return eventtype;
    }

    public String getFilename() {
        return filename;
    }

    public Integer getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocalpath() {
        return localpath;
    }

    public String getLocalthumbnail() {
        return localthumbnail;
    }

    public String getOrgpath() {
        return orgpath;
    }


    public int getSize() {
        return size;
    }

    public long getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public int getUid() {
        return uid;
    }

    public boolean isBatch() {
        return batch;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public boolean isDetailinfo() {
        return detailinfo;
    }

    public boolean isselected() {
        return isselected;
    }

    public void setAssistfilepath(String assistfilepath) {
        this.assistfilepath = assistfilepath;
    }


    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setCurrentsize(int currentsize) {
        this.currentsize = currentsize;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setEventtype(int eventtype) {
        this.eventtype = eventtype;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsBlank(boolean isBlank) {
        this.isBlank = isBlank;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public void setLocalthumbnail(String localthumbnail) {
        this.localthumbnail = localthumbnail;
    }

    public void setOrgpath(String orgpath) {
        this.orgpath = orgpath;
    }


    public void setSize(int size) {
        this.size = size;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel; the
     * work is delegated to VideoFileInfoCreator.
     */
    public static final Creator<VideoFileInfo> CREATOR = new VideoFileInfoCreator();

    /**
     * 获取预览动态图的缓存文件夹
     */
    public static String getThumbVideoPath(Context appContext) {
        // Returns the path of the tempvideo folder, creating it first. Without mounted storage it
        // returns the internal files directory, which is the same value getThumbPicPath returns
        // then.
        String file_dir;
        // 判断sdcard是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // if has sdcard
            file_dir = Environment.getExternalStorageDirectory() + "/prilalio/cartools/tempvideo";
        } else
            file_dir = appContext.getFilesDir().getAbsolutePath();
        File filePath = new File(file_dir);

        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        return filePath.getAbsolutePath();
    }

    /**
     * 获取预览图片的缓存文件夹
     */
    public static String getThumbPicPath(Context appContext) {
        // Mirrors getThumbVideoPath with the tempimage folder.
        String file_dir;
        // 判断sdcard是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // if has sdcard
            file_dir = Environment.getExternalStorageDirectory() + "/prilalio/cartools/tempimage";
        } else
            file_dir = appContext.getFilesDir().getAbsolutePath();
        File filePath = new File(file_dir);

        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        return filePath.getAbsolutePath();
    }

    @Override
    public String toString() {
        // Lists only the path, timestamp, status, uid, filename and size fields. It leaves out
        // eventtype, coordinates, start and end times, detailinfo, localthumbnail and the
        // in-memory flags.
        return "VideoFileInfo{" +
                "id=" + id +
                ", orgpath='" + orgpath + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", localpath='" + localpath + '\'' +
                ", assistfilepath='" + assistfilepath + '\'' +
                ", timestamp=" + timestamp +
                ", status=" + status +
                ", uid=" + uid +
                ", filename='" + filename + '\'' +
                ", size=" + size +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in VideoFileInfo(Parcel) exactly, because
        // Parcel values are positional. A new field must be added at the same place in both
        // methods.
        dest.writeValue(this.id);
        dest.writeString(this.orgpath);
        dest.writeString(this.thumbnail);
        dest.writeString(this.localpath);
        dest.writeString(this.assistfilepath);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.status);
        dest.writeInt(this.uid);
        dest.writeString(this.filename);
        dest.writeInt(this.size);
        dest.writeInt(this.eventtype);
        // Each boolean is packed as one byte, 1 for true and 0 for false. The constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.detailinfo ? (byte) 1 : (byte) 0);
        dest.writeLong(this.starttime);
        dest.writeLong(this.endtime);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.currentsize);
        dest.writeByte(this.batch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isselected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlank ? (byte) 1 : (byte) 0);
        dest.writeString(this.localthumbnail);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. readValue with the Integer
     * class loader restores id, including a null written for an unsaved row.
     */
    public VideoFileInfo(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orgpath = in.readString();
        this.thumbnail = in.readString();
        this.localpath = in.readString();
        this.assistfilepath = in.readString();
        this.timestamp = in.readLong();
        this.status = in.readInt();
        this.uid = in.readInt();
        this.filename = in.readString();
        this.size = in.readInt();
        this.eventtype = in.readInt();
        this.detailinfo = in.readByte() != 0;
        this.starttime = in.readLong();
        this.endtime = in.readLong();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.currentsize = in.readInt();
        this.batch = in.readByte() != 0;
        this.isselected = in.readByte() != 0;
        this.isBlank = in.readByte() != 0;
        this.localthumbnail = in.readString();
    }
}
