package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import app.download.task.DownloadManager;
import app.download.task.PhotoSyncManager;
import app.dao.UserDao;
import app.util.DatabaseHelper;
import app.util.WifiUtil;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone on or off the dash-cam's Wi-Fi hotspot (the stand-in server plays the dash-cam's file server), a
 * phone with its SD card mounted (where downloads and cut clips go), and the database and download managers as a
 * fresh app start finds them (they are singletons that would outlive a test).
 */
public final class DashCam {

    private DashCam() {
    }

    public static void joinWifi() {
        setSsid(WifiUtil.DEVICE_SSID);
    }

    public static void leaveWifi() {
        setSsid("HomeWifi");
    }

    public static void setSsid(String ssid) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** Call before logging in: the app's database is reopened in this test's data folder. */
    public static void freshPhone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DatabaseHelper.instance = null;
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        UserInfo.dao = null;
        VideoInfo.dao = null;
        VideoFileInfo.dao = null;
        PhotoInfo.dao = null;
        UserDao.instance = null;
        if (DownloadManager.instance != null) {
            DownloadManager.instance.cancelAllTasks();
            EventBus.getDefault().unregister(DownloadManager.instance);
            DownloadManager.instance = null;
        }
        if (PhotoSyncManager.instance != null) {
            PhotoSyncManager.instance.clear();
        }
    }

    /** The bytes of a file the dash-cam serves, e.g. "video/20240501_090000.mp4". */
    public static byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File(System.getProperty("stubs.server.dir", "stubs/server"), "dashcam/" + path).toPath());
    }
}
