/*
 * Attaches one headless permission fragment, found or created under a fixed tag, to an activity's
 * or fragment's manager, and routes permission requests through it.
 */
package e.o.b.u.permission;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prilalio.cartools.util.permission.PermissonFragment;

/**
 * 权限申请辅助类
 * <p>
 * 在Acitivty或者Fragment中使用本类，调用{@link PermissionHelper#requestPermissions(String[],
 * PermissionCallback) requestPermissions()}方法申请权限。
 */

public class PermissionHelper {
    public static final String TAG = "b";
    public PermissonFragment fragment;

    public PermissionHelper(FragmentActivity activity) {
        attachFragment(activity.getSupportFragmentManager());
    }

    /**
     * Uses the child manager, so the helper fragment is tied to this fragment's lifecycle.
     */
    public PermissionHelper(Fragment fragment) {
        attachFragment(fragment.getChildFragmentManager());
    }

    public final void attachFragment(FragmentManager fm) {
        fragment = (PermissonFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissonFragment();
        }
        // Looking up the tag first avoids a second copy. commitNow adds the fragment
        // synchronously, so it is attached before any request, and it cannot run once the host's
        // state is saved.
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(fragment, TAG);
            fragmentTransaction.commitNow();
        }
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        fragment.requestPermissionsIfNeeded(permissions, callback);
    }

}
