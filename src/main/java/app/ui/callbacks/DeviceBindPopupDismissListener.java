/*
 * Popup dismiss listener that sets the device-bind activity's background alpha back to 1f, the
 * same action as DeviceBindDismissListener.
 */
package app.ui.callbacks;

import android.widget.PopupWindow;

import com.prilalio.cartools.activity.DeviceBindActivity;

// 弹窗消失回调
public class DeviceBindPopupDismissListener implements PopupWindow.OnDismissListener {
    public final DeviceBindActivity activity;

    public DeviceBindPopupDismissListener(DeviceBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.backgroundAlpha(1f);
    }
}
