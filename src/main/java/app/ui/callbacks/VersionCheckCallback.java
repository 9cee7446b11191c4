/*
 * Receives the version check's auto-download result for a MainVersionCheckListener; when an APK
 * has been loaded, it only writes an info log entry.
 */
package app.ui.callbacks;

import android.util.Log;

import com.prilalio.sdk.CheckVersionUtil;

public class VersionCheckCallback implements CheckVersionUtil.CheckVersionInterface {
    public final MainVersionCheckListener listener;

    public VersionCheckCallback(MainVersionCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void autoLoadApkSucess(String appPath, String appVersionName) {
        Log.i("aaaaa","aaaaa");
    }
}
