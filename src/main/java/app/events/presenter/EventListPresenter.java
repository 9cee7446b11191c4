/*
 * Starts image and video list requests for the view and skips a request for the page it last
 * loaded. Each request carries a callback holding the caller's list and the page number; on
 * success that callback records the page through the setters and hands grouped rows to the view.
 * reset clears both records so that the next load of any page is sent.
 */
package app.events.presenter;

import com.prilalio.cartools.personpage.bean.CustomBean;

import app.events.api.EventListApi;
import app.events.api.EventListApiImpl;
import app.events.view.EventListView;

import java.util.List;

public class EventListPresenter {

    private EventListView view;
    private EventListApi eventApi;
    /**
     * -1 marks that no page has been loaded, so page 0 is not skipped on the first load.
     */
    private int lastImagePage = -1;
    private int lastVideoPage = -1;

    public EventListPresenter(EventListView view) {
        this.view = view;
        eventApi = new EventListApiImpl();
    }

    public EventListView getView() {
        return view;
    }

    /**
     * Called by the success callback, so a page counts as loaded only after its reply has been
     * grouped.
     */
    public int setLastImagePage(int lastImagePage) {
        this.lastImagePage = lastImagePage;
        return lastImagePage;
    }

    public int setLastVideoPage(int lastVideoPage) {
        this.lastVideoPage = lastVideoPage;
        return lastVideoPage;
    }

    public void reset() {
        lastImagePage = -1;
        lastVideoPage = -1;
    }

    /**
     * 获取图片列表
     *
     * @param items     列表数据
     * @param deviceId  设备id
     * @param pageSize  每页数量
     * @param pageIndex 页数
     */
    public void loadImageList(List<CustomBean> items, String deviceId, int pageSize, int pageIndex) {
        if (lastImagePage == pageIndex) return;
        eventApi.requestImageList(deviceId, pageSize, pageIndex, new ImageListPresenterCallback(this, items, pageIndex));
    }

    /**
     * 获取视频列表
     *
     * @param items    列表数据
     * @param deviceId 设备id
     * @param token    服务器端的会话token
     * @param keyTime  获取的事件视频日期
     * @param offset   偏移量,当前页数
     */
    public void loadVideoList(List<CustomBean> items, String deviceId, String token, int keyTime, int offset) {
        if (lastVideoPage == offset) return;
        // The offset doubles as the page key compared with lastVideoPage; the count sent is always
        // 103.
        eventApi.requestVideoList(deviceId, token, keyTime, offset, 103, new VideoListPresenterCallback(this, items, offset));
    }
}
