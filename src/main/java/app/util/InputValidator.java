package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.prilalio.kkcar.R;

/**
 * Form checks of the account screens. Each shows its own toast and returns false on bad input.
 */
public class InputValidator {

    /**
     * 手机号: 11 digits starting with 1. On bad input the field also takes the focus.
     */
    public static boolean isPhoneValid(Context context, String phone, EditText field) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastRes(context, R.string.account_check_info_phone_error_null);
            field.requestFocus();
            return false;
        }
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showToastRes(context, R.string.account_check_info_phone_error);
            field.requestFocus();
            return false;
        }
        return true;
    }

    public static boolean checkSmsCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastRes(context, R.string.please_enter_verifycode);
            return false;
        }
        return true;
    }

    /**
     * 密码: 6 to 20 characters, the same rule as the login screen.
     */
    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastRes(context, R.string.account_check_info_password_error_null);
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            ToastUtil.showToastRes(context, R.string.account_check_info_password_error);
            return false;
        }
        return true;
    }
}
