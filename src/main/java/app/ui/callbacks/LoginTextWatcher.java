package app.ui.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prilalio.cartools.activity.LoginActivity;

/**
 * Watches the login name field: a typed name that matches a stored user fills in that user's
 * stored password, the same as picking the name from the drop-down list.
 */
public class LoginTextWatcher implements TextWatcher {
    public final LoadUsersTask task;

    public LoginTextWatcher(LoadUsersTask task) {
        this.task = task;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        LoginActivity activity = task.activity;
        int index = LoginActivity.getUserNameList(activity).indexOf(s.toString());
        if (index < 0 || index >= LoginActivity.getUserList(activity).size()) {
            return;
        }
        String password = LoginActivity.getUserList(activity).get(index).getLoginpassword();
        activity.getPasswordView().setText(TextUtils.isEmpty(password) ? "" : password);
    }
}
