/*
 * Holds one pushed event: ids, device and time strings, a loved flag, video and image addresses,
 * and an optional position. The constructor starts both list fields as empty ArrayLists, so their
 * getters return a list rather than null unless a setter later stores null. The setters store the
 * given object itself, so later changes the caller makes through that list are seen here.
 */
package com.prilalio.cartools.bean;

import java.util.ArrayList;
import java.util.List;

public class PushEventInfo {

    /**
     * Three int fields declared on one line, each defaulting to 0.
     */
    public int eventid, event_type, objectid;
    public String deviceid, event_time;
    /**
     * Read through isLoved() and written through setIsLoved(), with no getIsLoved accessor.
     */
    public boolean isLoved;

    public boolean isLoved() {
        return isLoved;
    }

    public void setIsLoved(boolean isLoved) {
        this.isLoved = isLoved;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this object.
     */
    public List<String> getRel_video_path() {
        return rel_video_path;
    }

    public void setRel_video_path(List<String> rel_video_path) {
        this.rel_video_path = rel_video_path;
    }

    public String ori_video_path;
    public String key_video_url;
    public String key_thum_url;
    /**
     * Null until setPos is called, because nothing in this class creates a PositionInfo.
     */
    public PositionInfo pos;
    public List<String> key_image_url;
    public List<String> rel_video_path;

    public PushEventInfo() {
        super();
        // Starting with empty lists lets callers add items or loop over them without a null check.
        key_image_url = new ArrayList<String>();
        rel_video_path = new ArrayList<String>();
    }

    public String getDeviceid() {
        return deviceid;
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

    public List<String> getKey_image_url() {
        return key_image_url;
    }

    public String getKey_thum_url() {
        return key_thum_url;
    }

    public String getKey_video_url() {
        return key_video_url;
    }

    public int getObjectid() {
        return objectid;
    }

    public String getOri_video_path() {
        return ori_video_path;
    }

    public PositionInfo getPos() {
        return pos;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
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

    /**
     * Replaces the list created in the constructor. Passing null makes getKey_image_url return
     * null from then on.
     */
    public void setKey_image_url(List<String> key_image_url) {
        this.key_image_url = key_image_url;
    }

    public void setKey_thum_url(String key_thum_url) {
        this.key_thum_url = key_thum_url;
    }

    public void setKey_video_url(String key_video_url) {
        this.key_video_url = key_video_url;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public void setOri_video_path(String ori_video_path) {
        this.ori_video_path = ori_video_path;
    }

    public void setPos(PositionInfo pos) {
        this.pos = pos;
    }


}
