/*
 * After the permission request succeeds it records pick source 4 and starts the picker wrapper's
 * slide-out animation, whose end AccountMessageHandler turns into camera capture or sex 0; denial
 * only shows a failure toast.
 */
package app.ui.callbacks;

import e.o.b.u.permission.PermissionCallback;
import com.prilalio.cartools.activity.AccountActivity;

public class AccountPermissionCallback implements PermissionCallback {

    public final AccountActivity activity;

    public AccountPermissionCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        AccountActivity.setPickSource(activity, 4);
        AccountActivity.getPickerWrapper(activity).startAnimation(AccountActivity.getSlideOutAnim(activity));
    }

    @Override
    public void onDenied(String[] permissions) {
        activity.showToast("权限获取失败！");
    }
}
