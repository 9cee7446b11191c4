/*
 * Pairs an icon resource id with a title. The constructor sets both, and the getters only read
 * them.
 */
package com.prilalio.cartools.bean;

/**
 * 主页面中间[+]弹出框的一项: 图标资源与标题.
 */
public class TabPopBean {
    public int imageResId;
    public String title;

    public TabPopBean(int imageResId, String title) {
        this.imageResId = imageResId;
        this.title = title;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }
}
