package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.amap.api.services.core.LatLonPoint;
import com.prilalio.cartools.GlobalUserInfo;

import org.greenrobot.eventbus.EventBus;

import app.event.BusEvent;
import app.ui.util.ContentHeightFixer;

import java.util.List;

/**
 * Screen sizes, full screen, coordinates for the AMap views, logout and app state.
 */
public class SystemUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 0 when the system has no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 0 when the device has no navigation bar (hardware keys).
     */
    public static int getNavBarHeight(Activity activity) {
        if (!ContentHeightFixer.hasNavigationBar(activity)) {
            return 0;
        }
        int resId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        return DimensionUtil.dpToPx(context, dp);
    }

    /**
     * GPS (WGS-84) -> AMap (GCJ-02).
     */
    public static LatLonPoint gpsToLatLon(double lat, double lng, Context context) {
        GeoUtil.LatLon latLon = GeoUtil.transformTo(new GeoUtil.LatLon(lat, lng));
        return new LatLonPoint(latLon.latitude, latLon.longitude);
    }

    /**
     * Baidu (BD-09) -> AMap (GCJ-02).
     */
    public static LatLonPoint baiduToLatLon(double lat, double lng, Context context) {
        GeoUtil.LatLon latLon = GeoUtil.convertFromBaidu(new GeoUtil.LatLon(lat, lng));
        return new LatLonPoint(latLon.latitude, latLon.longitude);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 4.4W (API 20) 起才有 WindowInsets
    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * 退出登录: forgets the stored uid (-1 = nobody, as GlobalUserInfo reads it) and the cached
     * user, then tells the main pages to refresh. The user's rows stay in the database.
     */
    public static void logout(Activity activity) {
        PreferenceUtil2.commitInt("peference_current_user_uid", -1);
        GlobalUserInfo.clear();
        EventBus.getDefault().post(new BusEvent("event_message_refresh_main_pagers"));
    }

    /**
     * True when this app's process is the one in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        return PackageUtil.getAppVersionName(context);
    }
}
