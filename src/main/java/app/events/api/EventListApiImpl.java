/*
 * Forwards each list request to ServerApi, wrapping the caller's callback in a request handler
 * that checks the server's error code and parses the reply into a bean.
 */
package app.events.api;

import app.net.ServerApi;

public class EventListApiImpl implements EventListApi {

    @Override
    public void requestImageList(String deviceId, int pageSize, int pageIndex, ImageListCallback callback) {
        ServerApi.loadDeviceEventImages(deviceId, pageSize, pageIndex, new ImageListRequestHandler(this, callback));
    }

    @Override
    public void requestVideoList(String deviceId, String token, int keyTime, int offset, int count, VideoListCallback callback) {
        ServerApi.loadDownloadEvents(deviceId, token, keyTime, offset, count, new VideoListRequestHandler(this, callback));
    }
}
