/*
 * Holds one event record: ids, event type and time, a position, key video and thumbnail URLs, an
 * original video path, a loved flag, and lists of key image URLs and related video paths. Every
 * field is public and also has a plain getter and setter, so a value can be read or changed either
 * way.
 */
package com.prilalio.cartools.personpage.bean;

import com.prilalio.cartools.bean.PositionInfo;

import java.util.List;

public class EventlistBean {

    /**
     * Typed as Object, unlike the int ids below, so callers must check or cast its value before
     * using it.
     */
    public Object deviceid;
    public int objectid;
    public int eventid;
    public int event_type;
    public String event_time;
    public PositionInfo pos;
    public String key_video_url;
    public String key_thum_url;
    public String ori_video_path;
    /**
     * Stored as an int, not a boolean, and 0 when not set.
     */
    public int isLoved;
    /**
     * Both lists are returned as they are held, so a caller's changes to them go into this object;
     * each is null until set.
     */
    public List<String> key_image_url;
    public List<String> rel_video_path;

    public Object getDeviceid() {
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

    public int getIsLoved() {
        return isLoved;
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

    public List<String> getRel_video_path() {
        return rel_video_path;
    }

    public void setDeviceid(Object deviceid) {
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

    public void setIsLoved(int isLoved) {
        this.isLoved = isLoved;
    }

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

    public void setRel_video_path(List<String> rel_video_path) {
        this.rel_video_path = rel_video_path;
    }

}
