/*
 * Loads car tours for a TourView, either from the network or from the local cache. loadTours hands
 * the inner callback to the request handler. A successful response is saved to CarTourCache before
 * its banners and destination arrays are parsed and shown, so loadCachedTours can later show the
 * last good result. release clears the view, and every callback checks for null, so late responses
 * are dropped.
 */
package app.tour.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.prilalio.cartools.square.bean.CarTourInfo;

import app.net.callback.BaseCallback;
import app.tour.data.CarTourCache;
import app.square.share.ShareRequestHandler;
import app.square.share.ShareRequestHandlerImpl;
import app.tour.view.TourView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTourPresenter implements TourPresenter {
    public ShareRequestHandler model;
    public TourView mView;
    public TourRequestCallback callback;

    public CarTourPresenter(TourView view) {
        mView = view;
        model = new ShareRequestHandlerImpl();
        callback = new TourRequestCallback();
    }

    @Override
    public void loadTours() {
        model.handle(callback);
    }

    @Override
    public void loadCachedTours() {
        String json = CarTourCache.loadCache();
        // An empty cache or a JSONException falls through to the final call, so the view still
        // gets showCachedTours, here with two empty lists.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject result = new JSONObject(json);
                List<CarTourInfo> banners = JSON.parseArray(result.getString("banners"), CarTourInfo.class);
                List<CarTourInfo> destinations = JSON.parseArray(result.getString("destination"), CarTourInfo.class);
                mView.showCachedTours(banners, destinations);
                return;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mView.showCachedTours(new ArrayList<CarTourInfo>(), new ArrayList<CarTourInfo>());

    }

    @Override
    public void release() {
        mView = null;
    }

    private class TourRequestCallback extends BaseCallback {

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onNetworkUnavailable() {
            if (mView != null) mView.onReqFailed("当前网络不可用，请检查您的网络设置！");
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Both error and reason are read before the check, so a response missing either
                // key goes to onError through the JSONException handler, even when the request
                // succeeded.
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error != 0) {
                    if (mView != null) mView.onReqFailed(reason);
                } else {
                    JSONObject result = response.getJSONObject("result");
                    // The raw result is cached before parsing, in the same shape that
                    // loadCachedTours reads back.
                    CarTourCache.saveCache(result.toString());
                    List<CarTourInfo> banners = JSON.parseArray(result.getString("banners"), CarTourInfo.class);
                    List<CarTourInfo> destinations = JSON.parseArray(result.getString("destination"), CarTourInfo.class);
                    if (mView != null) mView.showTours(banners, destinations);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures are reported with the same generic message as request errors.
                onError(new VolleyError());
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (mView != null) mView.onReqFailed("请求失败，请重试！");
        }
    }

}
