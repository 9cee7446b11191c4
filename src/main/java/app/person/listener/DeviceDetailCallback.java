/*
 * Handles the response to a paged device-detail request for DeviceDetailActivity, switching
 * between the alarm list and the empty image. An error code of 0 parses the whole body into a
 * DeviceDetailBean, then stores the total page count, shows the alarms and advances the page
 * index. A code of 1 shows an empty list but still advances the page. Any other code shows the
 * empty image and stops refreshing. onStart2 and onError show a toast and stop the refresh spinner
 * if it is running.
 */
package app.person.listener;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.personpage.DeviceDetailActivity;
import com.prilalio.cartools.personpage.bean.DeviceDetailBean;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailCallback extends BaseCallback
{
    public final DeviceDetailActivity activity;
    
    public DeviceDetailCallback(DeviceDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStart2()
    {
        Toast.makeText(DeviceDetailActivity.getContext(activity), "网络异常", Toast.LENGTH_SHORT).show();
        // The spinner is switched off only when it is running, so a call with no refresh in
        // progress changes nothing.
        if (DeviceDetailActivity.getRefreshLayout(activity).isRefreshing())
        {
            DeviceDetailActivity.getRefreshLayout(activity).setRefreshing(false);
        }
    }
    
    @Override
    public void onResponse(JSONObject result)
    {
        try
        {
            // getInt throws JSONException if "error" is absent or not numeric, which sends control
            // to the catch below.
            int error = result.getInt("error");
            // The reason value is discarded, so this line only makes a missing "reason" key fail
            // as a JSONException.
            result.getString("reason");
            if (error == 0)
            {
                DeviceDetailActivity.getEmptyImage(activity).setVisibility(View.GONE);
                DeviceDetailActivity.getRecyclerView(activity).setVisibility(View.VISIBLE);
                // The body is parsed a second time with fastjson into the bean, because the page
                // info and the alarm list are read from it.
                DeviceDetailBean detailBean = JSON.parseObject(result.toString(), DeviceDetailBean.class);
                DeviceDetailActivity.setTotalPages(activity, detailBean.getResult().getPageInfo().getTotal());
                DeviceDetailActivity.showAlarmsOf(activity, detailBean.getResult().getAlarmInfo());
                // The page index moves on only after the alarms are shown, so the next request
                // asks for the page that follows.
                DeviceDetailActivity.nextPageIndex(activity);
            }
            else if(error == 1){
                DeviceDetailActivity.getEmptyImage(activity).setVisibility(View.GONE);
                DeviceDetailActivity.getRecyclerView(activity).setVisibility(View.VISIBLE);
                // Code 1 counts as a successful but empty page: the list stays visible with no
                // rows, and the page index still moves on.
                DeviceDetailActivity.showAlarmsOf(activity, new ArrayList<>());
                DeviceDetailActivity.nextPageIndex(activity);
            }
            else
            {
                DeviceDetailActivity.getEmptyImage(activity).setVisibility(View.VISIBLE);
                DeviceDetailActivity.getRecyclerView(activity).setVisibility(View.INVISIBLE);
                // Only this branch clears the refresh spinner inside onResponse.
                DeviceDetailActivity.getRefreshLayout(activity).setRefreshing(false);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // A parse failure goes through onError with a built VolleyError, so it gets the same
            // toast and spinner handling as a failed request.
            onError(new VolleyError("请求失败，请重试！"));
        }
    }
    
    @Override
    public void onError(VolleyError error)
    {
        Toast.makeText(DeviceDetailActivity.getLoadContext(activity), "应用异常", Toast.LENGTH_SHORT).show();
        if (DeviceDetailActivity.getRefreshLayout(activity).isRefreshing())
        {
            DeviceDetailActivity.getRefreshLayout(activity).setRefreshing(false);
        }
    }
    
    @Override
    public void onFinish()
    {
    }
}
