/*
 * Describes one recorded video, with start and end times, coordinates, addresses, paths and an
 * event type. It exists both as an ORMLite row in the videoinfo table and as a Parcelable. getDao
 * fetches the DAO from DatabaseHelper on first use and caches it. The fields without
 * @DatabaseField are size, currentsize, status, batch, isselected and isBlank. They travel through
 * a parcel but are not saved, so they hold Java defaults on objects that ORMLite builds from rows.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.parcel.VideoInfoCreator;
import app.util.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "videoinfo")
public class VideoInfo implements Parcelable {

    /**
     * Primitive int, so an object not yet created in the table carries 0, unlike the boxed id in
     * VideoFileInfo, which can be null.
     */
    @DatabaseField(generatedId = true)
    public int id; //id
    @DatabaseField
    public long duration; //时长
    @DatabaseField
    public double endLat; //结束纬度
    @DatabaseField
    public double endLng; //结束经度
    @DatabaseField
    public long endTime; //结束时间
    @DatabaseField
    public int eventType; //事件类型
    @DatabaseField
    public String srcPath; //src路径
    @DatabaseField
    public double startLat; //起始纬度
    @DatabaseField
    public double startLng; //起始经度
    @DatabaseField
    public long startTime; //开始时间
    @DatabaseField
    public String thumbnail; //预览图路径
    @DatabaseField
    public int videoId;
    @DatabaseField
    public String date;
    @DatabaseField
    public String timeDisplay;
    @DatabaseField
    public String filename;
    /**
     * size, currentsize, status, batch and isselected have no column; they exist only in memory
     * and in the parcel.
     */
    public int size;
    public int currentsize;
    public int status;
    public boolean batch;
    public boolean isselected;
    @DatabaseField
    public String localpath;
    @DatabaseField
    public int uid;
    @DatabaseField
    public String startaddress;
    @DatabaseField
    public String endaddress;

    //视频换算出的大小
    @DatabaseField
    public int fileSize;
    /**
     * 是否是占位空view
     */
    public boolean isBlank;

    /**
     * No-argument constructor, which ORMLite uses when it builds objects from rows.
     */
    public VideoInfo() {
    }

    /**
     * Static and shared by every instance; a failed lookup leaves it null.
     */
    public static Dao<VideoInfo, Integer> dao;

    /**
     * Returns the cached DAO, fetching it on first use. If DatabaseHelper throws SQLException, the
     * trace is printed and null is returned, so the next call tries again.
     */
    public static Dao<VideoInfo, Integer> getDao() {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance().getDao(VideoInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    public int getCurrentsize() {
        return currentsize;
    }

    public String getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndaddress() {
        return endaddress;
    }

    public int getEventType() {
        return eventType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFilename() {
        return filename;
    }

    public int getId() {
        return id;
    }

    public String getLocalpath() {
        return localpath;
    }

    public int getSize() {
        return size;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartaddress() {
        return startaddress;
    }

    public int getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTimeDisplay() {
        return timeDisplay;
    }

    public int getUid() {
        return uid;
    }

    public int getVideoId() {
        return videoId;
    }

    public boolean isBatch() {
        return batch;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public boolean isselected() {
        return isselected;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setCurrentsize(int currentsize) {
        this.currentsize = currentsize;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndaddress(String endaddress) {
        this.endaddress = endaddress;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsBlank(boolean isBlank) {
        this.isBlank = isBlank;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartaddress(String startaddress) {
        this.startaddress = startaddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimeDisplay(String timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        // Omits id, localpath, uid, both addresses, fileSize and isBlank. Two objects that differ
        // only in those fields print the same text.
        return "VideoInfo{" +
                "duration=" + duration +
                ", endLat=" + endLat +
                ", endLng=" + endLng +
                ", endTime=" + endTime +
                ", eventType=" + eventType +
                ", srcPath='" + srcPath + '\'' +
                ", startLat=" + startLat +
                ", startLng=" + startLng +
                ", startTime=" + startTime +
                ", thumbnail='" + thumbnail + '\'' +
                ", videoId=" + videoId +
                ", date='" + date + '\'' +
                ", timeDisplay='" + timeDisplay + '\'' +
                ", filename='" + filename + '\'' +
                ", size=" + size +
                ", currentsize=" + currentsize +
                ", status=" + status +
                ", batch=" + batch +
                ", isselected=" + isselected +
                '}';
    }

    // 实现Parcelable接口的步骤:
    // 1.写一个构造函数,参数为Parcel
    // 2.实现writeToParcel方法,按顺序写入基本属性
    // 3.为属性声明公用的Creator静态属性

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Writes 26 values in a fixed order that VideoInfo(Parcel) reads back one for one. A field
        // inserted or moved here must be moved the same way there, or every later value shifts.
        dest.writeInt(id);
        dest.writeLong(duration);
        dest.writeDouble(endLat);
        dest.writeDouble(endLng);
        dest.writeLong(endTime);
        dest.writeInt(eventType);
        dest.writeString(srcPath);
        dest.writeDouble(startLat);
        dest.writeDouble(startLng);
        dest.writeLong(startTime);
        dest.writeString(thumbnail);
        dest.writeInt(videoId);
        dest.writeString(date);
        dest.writeString(timeDisplay);
        dest.writeString(filename);
        dest.writeInt(size);
        dest.writeInt(currentsize);
        dest.writeInt(status);
        // Booleans go out as full ints, 1 or 0, while VideoFileInfo writes bytes; the reader here
        // compares against 1.
        dest.writeInt(batch ? 1 : 0);
        dest.writeInt(isselected ? 1 : 0);
        dest.writeString(localpath);
        dest.writeInt(uid);
        // The two addresses follow localpath and uid in the stream, so the write sequence, not the
        // order of field declarations, fixes their position.
        dest.writeString(startaddress);
        dest.writeString(endaddress);
        dest.writeInt(fileSize);
        dest.writeInt(isBlank ? 1 : 0);

    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; the work is
     * delegated to VideoInfoCreator.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();

    /**
     * Restores the fields in write order. Each flag is read as equal to 1, so any other int, such
     * as 2, becomes false.
     */
    public VideoInfo(Parcel source) {
        id = source.readInt();
        duration = source.readLong();
        endLat = source.readDouble();
        endLng = source.readDouble();
        endTime = source.readLong();
        eventType = source.readInt();
        srcPath = source.readString();
        startLat = source.readDouble();
        startLng = source.readDouble();
        startTime = source.readLong();
        thumbnail = source.readString();
        videoId = source.readInt();
        date = source.readString();
        timeDisplay = source.readString();
        filename = source.readString();
        size = source.readInt();
        currentsize = source.readInt();
        status = source.readInt();
        batch = source.readInt() == 1;
        isselected = source.readInt() == 1;
        localpath = source.readString();
        uid = source.readInt();
        startaddress = source.readString();
        endaddress = source.readString();
        fileSize = source.readInt();
        isBlank = source.readInt() == 1;
    }
}
