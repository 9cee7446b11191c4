/*
 * Turns the driving-behavior reply into a DriveAnalysisInfo. On error code 0 it takes result.Info
 * and maps it with fastjson. Otherwise onReqFailed receives the server's reason, or a generic
 * retry message when the JSON is malformed.
 */
package app.data.remote;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.car.bean.DriveAnalysisInfo;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveAnalysisTask extends BaseCallback {

    private final DriveAnalysisRepository repository;
    private final DriveAnalysisService.DriveAnalysisCallback callback;

    public DriveAnalysisTask(DriveAnalysisRepository repository,
                             DriveAnalysisService.DriveAnalysisCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onStart2() {
        callback.onReqFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int error = response.getInt("error");
            String reason = response.getString("reason");

            if(error == 0) {
                JSONObject dataRes = response.getJSONObject("result");

                // The nested Info object is required; if it is missing, the reply takes the
                // JSONException path.
                JSONObject infoJson = dataRes.getJSONObject("Info");
                // The org.json object is turned back into text so fastjson can bind it to
                // DriveAnalysisInfo fields.
                DriveAnalysisInfo info = JSON.parseObject(infoJson.toString(), DriveAnalysisInfo.class);
                callback.onAnalysisSuccess(info);

            } else {
                onFailure(new VolleyError(reason));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        callback.onReqFailed(error.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
