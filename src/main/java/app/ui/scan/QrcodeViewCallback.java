/*
 * Handles a permission result for a scan activity: when permission is granted it tells that
 * activity to set up its qrcode view, and when it is denied it does nothing.
 */
package app.ui.scan;

import e.o.b.u.permission.PermissionCallback;

import com.prilalio.cartools.zbar.ZbarScanActivity;

public class QrcodeViewCallback implements PermissionCallback {

    public final ZbarScanActivity activity;

    public QrcodeViewCallback(ZbarScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.initQrcodeView();
    }

    @Override
    public void onDenied(String[] permission) {

    }
}
