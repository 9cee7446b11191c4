/*
 * Confirm handler for the clear-cache dialog in SettingActivity: on confirm it clears the
 * application cache and sets the size label to 0 KB, and cancel does nothing.
 */
package app.ui.callbacks;

import app.util.CacheUtil;

import com.prilalio.cartools.activity.SettingActivity;
import com.prilalio.cartools.widget.MGWarmDialog;

public class SettingClearCacheListener implements MGWarmDialog.MGWarmDialogListener {
    public final SettingActivity activity;

    public SettingClearCacheListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // 清理缓存
        CacheUtil.clearCache(activity.getApplicationContext());
        // 界面呈现0K
        SettingActivity.getCacheSizeView(activity).setText("0 KB");
    }

    @Override
    public void onCancel() {

    }
}
