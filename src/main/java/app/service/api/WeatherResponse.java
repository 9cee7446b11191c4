/*
 * Turns the weather reply into a WeatherBean for a ServiceApi callback: with a zero error code the
 * result object is parsed, and anything else ends in onWeatherFailure.
 */
package app.service.api;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.homepage.bean.WeatherBean;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResponse extends BaseCallback {
    public final ServiceApiImpl owner;
    public final ServiceApi.WeatherCallback callback;

    public WeatherResponse(ServiceApiImpl owner, ServiceApi.WeatherCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onNetworkError() {
        // Network failures report their own fixed message rather than going through onError.
        callback.onWeatherFailure("网络异常");
    }

    @Override
    public void onSuccess(JSONObject resp) {
        try {
            int error = resp.getInt("error");
            String message = resp.getString("reason");
            // The reason field is read before this check, so a successful reply without reason
            // still fails with the retry message.
            if (error == 0) {
                JSONObject result = resp.getJSONObject("result");
                WeatherBean weatherInfo = JSON.parseObject(result.toString(), WeatherBean.class);
                callback.onWeatherLoaded(weatherInfo);
            } else {
                onError(new VolleyError(message));
            }
        } catch (JSONException je) {
            je.printStackTrace();
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        // The error's message is ignored, so server reasons never reach the caller.
        callback.onWeatherFailure("获取天气信息失败");

    }
}
