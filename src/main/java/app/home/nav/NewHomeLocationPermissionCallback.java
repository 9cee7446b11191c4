/*
 * Starts location on the home fragment once the permission request is granted, and shows a short
 * toast saying location failed for lack of permission when any permission is denied.
 */
package app.home.nav;

import com.prilalio.cartools.homepage.NewHomeFragment;

import app.util.ToastUtil;
import e.o.b.u.permission.PermissionCallback;

public class NewHomeLocationPermissionCallback implements PermissionCallback {
    private final NewHomeFragment fragment;

    public NewHomeLocationPermissionCallback(NewHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted() {
        NewHomeFragment.startLocation(fragment);
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        ToastUtil.showShortToast(fragment.getContext(), "定位失败，缺少权限");
    }
}
