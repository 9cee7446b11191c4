package app.events.api;

import com.prilalio.cartools.personpage.bean.EventImageBean;
import com.prilalio.cartools.personpage.bean.EventVideoBean;

/**
 * 事件列表信息接口
 */

public interface EventListApi {
    /**
     * 请求抓拍图片列表
     *
     * @param deviceId  设备id
     * @param pageSize  每页数量
     * @param pageIndex 页数
     * @param callback  回调
     */
    void requestImageList(String deviceId, int pageSize, int pageIndex, ImageListCallback callback);

    /**
     * 请求抓拍视频列表
     *
     * @param deviceId 设备id
     * @param token    服务器端的会话token
     * @param keyTime  获取的事件视频日期
     * @param offset   偏移量
     * @param count    数量
     * @param callback 回调
     */
    void requestVideoList(String deviceId, String token, int keyTime, int offset, int count, VideoListCallback callback);

    /**
     * Per request, exactly one of these is called: success when "error" is 0 and parsing works,
     * otherwise error.
     */
    interface ImageListCallback {
        void onImageSuccess(EventImageBean imageBean);

        void onImageError(String msg);
    }

    /**
     * Same contract as the image callback: either onVideoSuccess or onVideoError is called once
     * per request.
     */
    interface VideoListCallback {
        void onVideoSuccess(EventVideoBean videoBean);

        void onVideoError(String msg);
    }
}
