/*
 * Dialog listener for DeviceUnbindActivity: confirming starts the QR scan screen and cancelling
 * closes the activity, both through the activity's static helpers.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.DeviceUnbindActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

public class UnbindDialogListener implements MGWarmDialog.MGWarmDialogListener {
    public final DeviceUnbindActivity activity;

    public UnbindDialogListener(DeviceUnbindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // 启动扫描二维码
        DeviceUnbindActivity.callStartScanActivity(activity);
    }

    @Override
    public void onCancel() {
        // 关闭
        DeviceUnbindActivity.callCloseActivity(activity);
    }
}
