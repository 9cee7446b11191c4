/*
 * Dialog button handler in the registration flow that closes the dialog and opens the login
 * screen, passing the phone number entered on the registration screen as the telNum extra.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.activity.RegisterActivity;

public class RegisterLoginRedirectListener implements DialogInterface.OnClickListener {
    public final RegisterActivity.RegisterCallback callback;

    public RegisterLoginRedirectListener(RegisterActivity.RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(callback.activity.mContext, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task's activities, so pressing
        // back on the login screen doesn't return to registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("telNum", RegisterActivity.getPhoneNumber(callback.activity));
        callback.activity.startActivity(intent);
    }
}
