/*
 * Permission callback for MainActivity3. Once permission is granted, it asks the version-check
 * utility to check the phone app version with the given colour strings, reporting through a new
 * VersionCheckCallback. A denial does nothing.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.sdk.CheckVersionUtil;

import e.o.b.u.permission.PermissionCallback;

public class MainVersionCheckListener implements PermissionCallback {
    public final MainActivity3 activity;

    public MainVersionCheckListener(MainActivity3 mainActivity3) {
        this.activity = mainActivity3;
    }

    @Override
    public void onGranted() {
        CheckVersionUtil.getInstance().checkPhoneAppVersion(activity, "YOUR_APP_KEY","#FFFFFF","#000000","#000000","#000000","#000000","",false,new VersionCheckCallback(this));
    }

    @Override
    public void onDenied(String[] i) {}
}
