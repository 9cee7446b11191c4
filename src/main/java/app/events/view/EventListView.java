/*
 * Receives grouped list rows or an error message for both the video and the image event lists.
 */
package app.events.view;

import com.prilalio.cartools.personpage.bean.CustomBean;

import java.util.List;

public interface EventListView {
    //视频列表
    void showVideoList(List<CustomBean> items, int offset, int count);
    void showVideoError(String errorMsg);
    //图片列表
    void showImageList(List<CustomBean> items, int offset, int count);
    void showImageError(String errorMsg);
}
