/*
 * Confirm handler for the unbind dialog: it reads the stored IMEI, sends it with 1 as the
 * operation argument, and lets the activity's UnbindRequestCallback handle the reply; cancel does
 * nothing.
 */
package app.ui.callbacks;

import app.net.ServerApi;
import app.util.PreferenceUtil2;

import com.prilalio.cartools.activity.DeviceUnbindActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

public class UnbindConfirmListener implements MGWarmDialog.MGWarmDialogListener {
    public final DeviceUnbindActivity activity;

    public UnbindConfirmListener(DeviceUnbindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // 解绑
        String osn = PreferenceUtil2.getString("peference_location_imei", "");
        ServerApi.operateDevice(osn, 1, activity.new UnbindRequestCallback());
    }

    @Override
    public void onCancel() {
    }
}
