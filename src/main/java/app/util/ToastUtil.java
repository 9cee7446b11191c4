package app.util;

import android.content.Context;
import android.widget.Toast;

import app.ui.util.ToastUtils;

/**
 * Toast helpers. All of them share ToastUtils' single toast, so a new message replaces the old
 * one instead of queuing behind it.
 */
public class ToastUtil extends ToastUtils {

    public static void showShortToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, context.getResources().getString(resId));
    }

    public static void showToast(Context context, String message, int duration) {
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(context, String.valueOf(message), duration);
        toast.show();
    }
}
