/*
 * Describes one event record: its type code and time, thumbnail and video URLs, local and original
 * video paths, a PositionInfo, size counters, a status, a file name, an address and a loved flag.
 * As a Parcelable, a whole record can travel in an Intent or Bundle. The Parcel constructor reads
 * fields in the same order writeToParcel writes them, and EventInfoCreator is the CREATOR.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.EventInfoCreator;

public class EventInfo implements Parcelable {
    /**
     * The type codes are not a contiguous range (0 to 7 plus 103), so code must compare against
     * the constants rather than use a value as an index or bound.
     */
    public static final int EVENT_TYPE_ALL = 0;
    public static final int EVENT_TYPE_START = 1;
    public static final int EVENT_TYPE_STOP = 2;
    public static final int EVENT_TYPE_BRAKE = 3;
    public static final int EVENT_TYPE_ZHUAPAI = 103; //抓拍
    public static final int EVENT_TYPE_LOCK = 4;
    public static final int EVENT_TYPE_SPEED_FAST = 5;
    public static final int EVENT_TYPE_SPEED_SLOW = 6;
    public static final int EVENT_TYPE_NORMAL = 7;


    public String event_time;
    /**
     * Holds one of the EVENT_TYPE codes above, set through the constructor or setEvent_type;
     * nothing here checks the value.
     */
    public int event_type;
    public int eventid;
    public String key_thum_url;
    public String key_video_path; //本地视频路径
    public String key_video_url;
    public String ori_video_path;

    public PositionInfo pos;
    public int size;
    public int currentsize;
    public int status;
    public String filename;
    public String address;
    /**
     * An int rather than a boolean; this class only stores and copies it, giving no meaning to
     * particular values.
     */
    public int isLoved;

    public EventInfo() {

    }
    /**
     * Sets only time, type, the two URLs and the position; eventid, size, currentsize, status and
     * isLoved stay 0 and the other strings stay null.
     */
    public EventInfo(String eventTime, int eventType, String keyThumUrl, String keyVideoUrl, PositionInfo pos) {
        this.event_time = eventTime;
        this.event_type = eventType;
        this.key_thum_url = keyThumUrl;
        this.key_video_url = keyVideoUrl;
        this.pos = pos;
    }

    public String getAddress() {
        return address;
    }

    public int getCurrentsize() {
        return currentsize;
    }

    public String getEvent_time() {
        return event_time;
    }

    public int getEvent_type() {
        return event_type;
    }

    public int getEventid() {
        return eventid;
    }

    public String getFilename() {
        return filename;
    }

    public int getIsLoved() {
        return isLoved;
    }

    public String getKey_thum_url() {
        return key_thum_url;
    }

    public String getKey_video_path() {
        return key_video_path;
    }

    public String getKey_video_url() {
        return key_video_url;
    }

    public String getOri_video_path() {
        return ori_video_path;
    }

    public PositionInfo getPos() {
        return pos;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCurrentsize(int currentsize) {
        this.currentsize = currentsize;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setIsLoved(int isLoved) {
        this.isLoved = isLoved;
    }

    public void setKey_thum_url(String key_thum_url) {
        this.key_thum_url = key_thum_url;
    }

    public void setKey_video_path(String key_video_path) {
        this.key_video_path = key_video_path;
    }

    public void setKey_video_url(String key_video_url) {
        this.key_video_url = key_video_url;
    }

    public void setOri_video_path(String ori_video_path) {
        this.ori_video_path = ori_video_path;
    }

    public void setPos(PositionInfo pos) {
        this.pos = pos;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Leaves out filename, address and isLoved, so log lines built from it don't show those
        // fields.
        return "EventInfo{" +
                "event_time='" + event_time + '\'' +
                ", event_type=" + event_type +
                ", eventid=" + eventid +
                ", key_thum_url='" + key_thum_url + '\'' +
                ", key_video_path='" + key_video_path + '\'' +
                ", key_video_url='" + key_video_url + '\'' +
                ", ori_video_path='" + ori_video_path + '\'' +
                ", pos=" + pos +
                ", size=" + size +
                ", currentsize=" + currentsize +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fourteen values; the Parcel constructor reads them in this same order and type,
        // and any mismatch shifts every later field.
        dest.writeString(this.event_time);
        dest.writeInt(this.event_type);
        dest.writeInt(this.eventid);
        dest.writeString(this.key_thum_url);
        dest.writeString(this.key_video_path);
        dest.writeString(this.key_video_url);
        dest.writeString(this.ori_video_path);
        // writeParcelable records pos's class name, which is why the reader passes PositionInfo's
        // class loader; a null pos is written and read back as null.
        dest.writeParcelable(this.pos, flags);
        dest.writeInt(this.size);
        dest.writeInt(this.currentsize);
        dest.writeInt(this.status);
        dest.writeString(this.filename);
        dest.writeString(this.address);
        dest.writeInt(this.isLoved);
    }

    public EventInfo(Parcel in) {
        this.event_time = in.readString();
        this.event_type = in.readInt();
        this.eventid = in.readInt();
        this.key_thum_url = in.readString();
        this.key_video_path = in.readString();
        this.key_video_url = in.readString();
        this.ori_video_path = in.readString();
        this.pos = in.readParcelable(PositionInfo.class.getClassLoader());
        this.size = in.readInt();
        this.currentsize = in.readInt();
        this.status = in.readInt();
        this.filename = in.readString();
        this.address = in.readString();
        this.isLoved = in.readInt();
    }

    public static final Creator<EventInfo> CREATOR = new EventInfoCreator();
}
