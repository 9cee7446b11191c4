/*
 * Handles the server's JSON reply to a video event request and reports to the caller's
 * VideoListCallback. When "error" is zero the whole response becomes an EventVideoBean and is
 * passed on; any nonzero code or JSONException instead ends in onError.
 */
package app.events.api;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.personpage.bean.EventVideoBean;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListRequestHandler extends BaseCallback {

    private final EventListApiImpl api;
    private final EventListApi.VideoListCallback callback;

    public VideoListRequestHandler(EventListApiImpl api, EventListApi.VideoListCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A reply missing "error" or "reason" makes these getters throw JSONException, which
            // leads to the fixed error text below.
            int error = response.getInt("error");
            String reason = response.getString("reason");

            // A nonzero "error" ends here. The server's reason goes into the VolleyError.
            if (error != 0) {
                onError(new VolleyError(reason));
                return;
            }

            // The whole response string is parsed, not just a result node.
            EventVideoBean videoBean = JSON.parseObject(response.toString(), EventVideoBean.class);
            callback.onVideoSuccess(videoBean);

        } catch (JSONException e) {
            e.printStackTrace();
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    /**
     * Every failure path ends here. The callback always receives this fixed text, not the
     * VolleyError's message.
     */
    @Override
    public void onError(VolleyError error) {
        callback.onVideoError("抓拍视频列表获取失败");
    }

    @Override
    public void onFinish() {

    }
}
