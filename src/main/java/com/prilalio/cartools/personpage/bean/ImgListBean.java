/*
 * Holds one image entry from a page of event image results: the key image URL, speed, direction,
 * coordinates, ids and several time values. Each field is public and has a plain getter and
 * setter.
 */
package com.prilalio.cartools.personpage.bean;

public class ImgListBean {

    public String KeyImageUrl;
    /**
     * KeyVideoUrl, EventType, EventTime, EventTimeYY and EventTimeHH are typed Object, so a reader
     * must check the runtime type before casting; CreateTime and GPSTime are the only time values
     * typed String.
     */
    public Object KeyVideoUrl;
    /**
     * Speed, Direct, EventID and ObjectID are ints and read as 0 when not filled.
     */
    public int Speed;
    public int EventID;
    public Object EventType;
    public String CreateTime;
    public String GPSTime;
    /**
     * Longitude is named Lng here and Lon in AlarmInfoBean; both default to 0.0 when not filled,
     * which cannot be told apart from a real zero coordinate.
     */
    public double Lng;
    public double Lat;
    public int Direct;
    public Object EventTime;
    public Object EventTimeYY;
    public int ObjectID;
    public Object EventTimeHH;

    public String getCreateTime() {
        return CreateTime;
    }

    public int getDirect() {
        return Direct;
    }

    public int getEventID() {
        return EventID;
    }

    public Object getEventTime() {
        return EventTime;
    }

    public Object getEventTimeHH() {
        return EventTimeHH;
    }

    public Object getEventTimeYY() {
        return EventTimeYY;
    }

    public Object getEventType() {
        return EventType;
    }

    public String getGPSTime() {
        return GPSTime;
    }

    public String getKeyImageUrl() {
        return KeyImageUrl;
    }

    public Object getKeyVideoUrl() {
        return KeyVideoUrl;
    }

    public double getLat() {
        return Lat;
    }

    public double getLng() {
        return Lng;
    }

    public int getObjectID() {
        return ObjectID;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setDirect(int Direct) {
        this.Direct = Direct;
    }

    public void setEventID(int EventID) {
        this.EventID = EventID;
    }

    public void setEventTime(Object EventTime) {
        this.EventTime = EventTime;
    }

    public void setEventTimeHH(Object EventTimeHH) {
        this.EventTimeHH = EventTimeHH;
    }

    public void setEventTimeYY(Object EventTimeYY) {
        this.EventTimeYY = EventTimeYY;
    }

    public void setEventType(Object EventType) {
        this.EventType = EventType;
    }

    public void setGPSTime(String GPSTime) {
        this.GPSTime = GPSTime;
    }

    public void setKeyImageUrl(String KeyImageUrl) {
        this.KeyImageUrl = KeyImageUrl;
    }

    public void setKeyVideoUrl(Object KeyVideoUrl) {
        this.KeyVideoUrl = KeyVideoUrl;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public void setLng(double Lng) {
        this.Lng = Lng;
    }

    public void setObjectID(int ObjectID) {
        this.ObjectID = ObjectID;
    }

    public void setSpeed(int Speed) {
        this.Speed = Speed;
    }
}
