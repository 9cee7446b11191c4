/*
 * Applies the vehicle list reply to MainActivity3. A zero code parses the reply into VehicleBean
 * and refreshes the car list. A non-zero code empties the list adapter and clears the stored
 * vehicle objectid, both in GlobalUserInfo and in the user's first matching UserInfo database row.
 * Both branches then post an "event_message_refresh_main_pagers" BusEvent. onStart2, onError and
 * the error branch stop the swipe-refresh spinner only if it is running.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.bean.VehicleBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.event.BusEvent;
import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;
import org.greenrobot.eventbus.EventBus;

/**
 * 车辆列表请求回调
 */

public class MainVehicleCallback extends BaseCallback {
    public final MainActivity3 activity;

    public MainVehicleCallback(MainActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onStart2() {
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (MainActivity3.getSwipeRefreshLayout(activity).isRefreshing()) {
            MainActivity3.getSwipeRefreshLayout(activity).setRefreshing(false);
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            int error = json.getInt("error");
            String reason = json.getString("reason");

            if (error != 0) {
                if (MainActivity3.getSwipeRefreshLayout(activity).isRefreshing()) {
                    MainActivity3.getSwipeRefreshLayout(activity).setRefreshing(false);
                }
                // A null adapter is skipped, and only the other clean-up steps run.
                if(MainActivity3.getCarListAdapter(activity)!=null){
                    MainActivity3.getCarListAdapter(activity).setNewData(new ArrayList<>());
                }

                // Clearing objectid in memory and then in the database keeps the in-memory user
                // and the saved row in step.
                GlobalUserInfo.getUserInfo().setObjectid("");
                //清除数据库中车辆id
                try {
                    // Rows are matched by the current userid and only the first is updated. A
                    // SQLException is logged, and the method still goes on to post the refresh
                    // event.
                    List<UserInfo> userInfos = UserInfo.getDao().queryBuilder().where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
                    if (userInfos != null && userInfos.size() > 0) {
                        UserInfo info = userInfos.get(0);
                        info.setObjectid("");
                        UserInfo.getDao().update(info);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                VehicleBean vehicleBean = JSON.parseObject(json.toString(), VehicleBean.class);
                MainActivity3.refreshCarList(activity, vehicleBean);
            }

            // The event is posted after either branch but not after a JSON parse failure, because
            // the catch skips this line.
            EventBus.getDefault().post(new BusEvent("event_message_refresh_main_pagers"));
        } catch (JSONException e) {
            e.printStackTrace();
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();

        if (MainActivity3.getSwipeRefreshLayout(activity).isRefreshing()) {
            MainActivity3.getSwipeRefreshLayout(activity).setRefreshing(false);
        }
    }

    @Override
    public void onPreRequest() {

    }
}
