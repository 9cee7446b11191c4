/*
 * Applies the vehicle list reply to MyCarActivity. A zero code hides the empty view, shows the
 * recycler view and hands the parsed VehicleBean to showCars. A non-zero code shows the empty
 * view, hides the list, stops refreshing and clears the vehicle objectid in GlobalUserInfo and in
 * the user's first UserInfo row. onStart2 and onError toast and stop the spinner only if it is
 * running, and a JSON parse failure is passed on to onError.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.MyCarActivity;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.bean.VehicleBean;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

/**
 * 我的车辆列表请求回调
 */

public class MyCarCallback extends BaseCallback {
    public final MyCarActivity activity;

    public MyCarCallback(MyCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart2() {
        Toast.makeText(activity.mContext, "网络异常", Toast.LENGTH_SHORT).show();
        if (MyCarActivity.getRefreshLayout(activity).isRefreshing()) {
            MyCarActivity.getRefreshLayout(activity).setRefreshing(false);
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            int error = json.getInt("error");
            String reason = json.getString("reason");

            if (error != 0) {
                MyCarActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
                MyCarActivity.getRecyclerView(activity).setVisibility(View.GONE);
                // On this path refreshing is stopped without the isRefreshing check; setting false
                // on an idle layout leaves it idle.
                MyCarActivity.getRefreshLayout(activity).setRefreshing(false);
                GlobalUserInfo.getUserInfo().setObjectid("");
                //清除数据库中车辆id
                try {
                    // Looks up rows by the current userid and updates only the first. A
                    // SQLException is logged without affecting the views already switched.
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
                // The views are switched before the reply is parsed, so the list is already
                // visible when showCars receives the data.
                MyCarActivity.getEmptyView(activity).setVisibility(View.GONE);
                MyCarActivity.getRecyclerView(activity).setVisibility(View.VISIBLE);
                VehicleBean vehicleBean = JSON.parseObject(json.toString(), VehicleBean.class);
                MyCarActivity.showCars(activity, vehicleBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(activity.mContext, "应用异常", Toast.LENGTH_SHORT).show();
        if (MyCarActivity.getRefreshLayout(activity).isRefreshing()) {
            MyCarActivity.getRefreshLayout(activity).setRefreshing(false);
        }
    }

    @Override
    public void onPreRequest() {

    }
}
