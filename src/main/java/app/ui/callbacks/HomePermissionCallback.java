/*
 * Handles the result of the find-car permission request made by MainPopItemClickListener. On grant
 * it starts find-car on the home fragment, and on denial it shows a failure toast.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.homepage.NewHomeFragment;

import e.o.b.u.permission.PermissionCallback;

public class HomePermissionCallback implements PermissionCallback {
    public final MainPopItemClickListener listener;

    public HomePermissionCallback(MainPopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        // Assumes pager item 0 is a NewHomeFragment; any other type there makes the cast throw.
        NewHomeFragment f = (NewHomeFragment) MainActivity3.getPagerAdapter(listener.activity).getItem(0);
        f.startFindCar();
    }

    @Override
    public void onDenied(String[] permissions) {
        listener.activity.showToast("权限获取失败！");
    }
}
