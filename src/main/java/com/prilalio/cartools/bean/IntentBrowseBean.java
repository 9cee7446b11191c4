/*
 * Carries a web page address plus settings for a progress bar, and moves them between components
 * through an Android Parcel. writeToParcel writes the address and then five ints, and the Parcel
 * constructor reads them back in that same order, so the two must be kept in step. Each
 * constructor fills only some fields and leaves the rest at 0.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.IntentBrowseBeanCreator;

public class IntentBrowseBean implements Parcelable {

    /**
     * 网页URL
     */
    public String url;
    /**
     * 进度颜色
     */
    public int progressColor;

    /**
     * 进度条背景颜色
     */
    public int progressBgColor;
    /**
     * 进度条高度
     */
    public int progressHeight;

    /**
     * 进度条渐变颜色开始值
     */
    public int progressStartColor;

    /**
     * 进度条渐变颜色结束值
     */
    public int progressEndColor;


    public IntentBrowseBean() {
    }

    public IntentBrowseBean(String url) {
        this.url = url;
    }

    /**
     * Sets a single progress color; the background, height and gradient fields stay 0.
     */
    public IntentBrowseBean(String url, int progressColor) {
        this.url = url;
        this.progressColor = progressColor;
    }

    /**
     * With this form the gradient start and end colors stay 0, while the five-argument form below
     * leaves progressColor at 0 instead. The number of arguments alone decides which fields get
     * set.
     */
    public IntentBrowseBean(String url, int progressColor, int progressBgColor, int progressHeight) {
        this.url = url;
        this.progressColor = progressColor;
        this.progressBgColor = progressBgColor;
        this.progressHeight = progressHeight;
    }

    /**
     * Unlike the four-argument form, the second argument here is the background color, not
     * progressColor. For example, new IntentBrowseBean(url, a, b, c, d) sets progressBgColor to a
     * and leaves progressColor at 0.
     */
    public IntentBrowseBean(String url, int progressBgColor, int progressHeight, int progressStartColor, int progressEndColor) {
        this.url = url;
        this.progressBgColor = progressBgColor;
        this.progressHeight = progressHeight;
        this.progressStartColor = progressStartColor;
        this.progressEndColor = progressEndColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getProgressBgColor() {
        return progressBgColor;
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public int getProgressHeight() {
        return progressHeight;
    }

    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
    }

    public int getProgressStartColor() {
        return progressStartColor;
    }

    public void setProgressStartColor(int progressStartColor) {
        this.progressStartColor = progressStartColor;
    }

    public int getProgressEndColor() {
        return progressEndColor;
    }

    public void setProgressEndColor(int progressEndColor) {
        this.progressEndColor = progressEndColor;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and ints, and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is url, progressColor, progressBgColor, progressHeight, progressStartColor,
        // progressEndColor. A new field must be added at the same position in the Parcel
        // constructor.
        dest.writeString(this.url);
        dest.writeInt(this.progressColor);
        dest.writeInt(this.progressBgColor);
        dest.writeInt(this.progressHeight);
        dest.writeInt(this.progressStartColor);
        dest.writeInt(this.progressEndColor);
    }

    /**
     * Reads in the same order writeToParcel wrote. If one read is moved, every later field gets
     * the next field's value.
     */
    public IntentBrowseBean(Parcel in) {
        this.url = in.readString();
        this.progressColor = in.readInt();
        this.progressBgColor = in.readInt();
        this.progressHeight = in.readInt();
        this.progressStartColor = in.readInt();
        this.progressEndColor = in.readInt();
    }

    /**
     * Android requires this public static CREATOR field to rebuild instances from a Parcel; the
     * work is handed to IntentBrowseBeanCreator.
     */
    public static final Creator<IntentBrowseBean> CREATOR = new IntentBrowseBeanCreator();
}
