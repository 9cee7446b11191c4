/*
 * When a popup window closes, calls the device-bind activity's backgroundAlpha with 1f, the fully
 * opaque value.
 */
package app.ui.callbacks;

import android.widget.PopupWindow;

import com.prilalio.cartools.activity.DeviceBindActivity;

public class DeviceBindDismissListener implements PopupWindow.OnDismissListener {
    public final DeviceBindActivity activity;

    public DeviceBindDismissListener(DeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.backgroundAlpha(1f);
    }
}
