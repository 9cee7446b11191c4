/*
 * Checks and requests Android runtime permissions for a host activity and reports the outcome to a
 * PermissionCallback. requestPermissionsIfNeeded first filters out granted permissions through
 * checkPermissions; if nothing is missing it answers at once. Otherwise it stores the callback,
 * asks the system with request code 0x2d8, and onRequestPermissionsResult later reports either
 * onGranted or onDenied with the refused names.
 */
package com.prilalio.cartools.util.permission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import e.o.b.u.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissonFragment extends Fragment {

    public PermissionCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setReenterTransition(true);
    }

    public void requestPermissionsIfNeeded(String[] requests, PermissionCallback callback) {
        String[] deniedPermissions = checkPermissions(requests);
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            callback.onGranted();
        } else {
            this.callback = callback;
            // The full requests array is passed, not just the denied ones, so the result lists
            // every permission, including those already granted.
            requestPermissions(requests, 0x2d8);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes, or arriving when no callback was stored, are ignored.
        if (requestCode == 0x2d8 && callback != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Example: permissions [CAMERA, STORAGE] with grants [GRANTED, DENIED] leaves list
                // = [STORAGE], so onDenied receives that single name.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    list.add(permissions[i]);
                }
            }
            int size = list.size();
            if (size == 0) {
                callback.onGranted();
            } else {
                callback.onDenied(list.toArray(new String[size]));
            }
        }
    }

    /**
     * 检查权限
     */
    public String[] checkPermissions(String[] requests) {
        // Returns an empty array when everything is granted or requests is empty; it never returns
        // null.
        List<String> list = new ArrayList<>();
        for (String permission : requests) {
            if (!isPermissionGranted(permission)) {
                list.add(permission);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionGranted(String permission) {
        // Checks against getActivity(), so the fragment must be attached to an activity before any
        // check runs.
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
