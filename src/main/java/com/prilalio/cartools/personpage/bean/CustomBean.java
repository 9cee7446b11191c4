/*
 * Holds a list of image entries, each with an image URL, date and day text and, when built with
 * the longer constructor, a video URL, GPS time, position, event type and event id. The list is
 * passed in at construction, can be replaced with setImgUrl and is read back with getImgBean.
 */
package com.prilalio.cartools.personpage.bean;

import com.prilalio.cartools.bean.PositionInfo;

import java.util.List;

public class CustomBean {
    /**
     * The getter returns this same list object, so a change made through the field or through the
     * getter is seen by every holder of the list.
     */
    public List<ImgBean> imgUrl;

    public CustomBean(List<ImgBean> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<ImgBean> getImgBean() {
        return imgUrl;
    }

    public void setImgUrl(List<ImgBean> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public static class ImgBean {

        public String imgurl;
        public String date;
        public String day;
        public String videourl;
        public String gpstime;
        public PositionInfo pos;
        public int eventtype;
        /**
         * eventid is only set through the eight-argument constructor or the public field; it has
         * no getter or setter.
         */
        public int eventid;

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
        }

        public int getEventtype() {
            return eventtype;
        }

        public String getGpstime() {
            return gpstime;
        }

        public String getImgurl() {
            return imgurl;
        }

        public PositionInfo getPos() {
            return pos;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setEventtype(int eventtype) {
            this.eventtype = eventtype;
        }

        public void setGpstime(String gpstime) {
            this.gpstime = gpstime;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setPos(PositionInfo pos) {
            this.pos = pos;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        /**
         * This constructor leaves videourl, gpstime and pos null and eventtype and eventid at 0.
         */
        public ImgBean(String imgurl, String date, String day) {
            this.imgurl = imgurl;
            this.date = date;
            this.day = day;
        }

        /**
         * All eight values are stored as given, with no checks, so null strings or a null position
         * are kept as they are.
         */
        public ImgBean(String imgurl, String date, String day, String videourl, String gpstime, PositionInfo pos, int eventtype, int eventid) {
            this.imgurl = imgurl;
            this.date = date;
            this.day = day;
            this.videourl = videourl;
            this.gpstime = gpstime;
            this.pos = pos;
            this.eventtype = eventtype;
            this.eventid = eventid;
        }
    }
}
