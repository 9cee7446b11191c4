/*
 * Receives the result of a permission request: one call on grant, or the list of denied
 * permissions.
 */
package e.o.b.u.permission;

/**
 * 权限请求结果回调接口
 */

public interface PermissionCallback {
    void onGranted();

    void onDenied(String[] permissions);
}
