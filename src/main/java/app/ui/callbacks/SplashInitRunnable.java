/*
 * Requests the splash ad info, sending the screen size as width*height, such as 1080*1920, and the
 * app key from resources. The activity's SplashAdCallback receives the reply.
 */
package app.ui.callbacks;

import app.net.ServerApi;
import app.util.SystemUtil;

import com.prilalio.cartools.activity.SplashActivity;
import com.prilalio.kkcar.R;

public class SplashInitRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 获取启动广告信息
        String scale = SystemUtil.getScreenWidth(activity.mContext) + "*"
                + SystemUtil.getScreenHeight(activity.mContext);
        String appkey = activity.getString(R.string.prilalio_appkey);
        ServerApi.loadHolidayImage(scale, appkey,activity.new SplashAdCallback());
    }
}
