/*
 * Dialog button handler in the registration flow that only dismisses the dialog, whichever button
 * was pressed.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.prilalio.cartools.activity.RegisterActivity;

public class RegisterDialogDismissListener implements DialogInterface.OnClickListener {
    public final RegisterActivity.RegisterCallback callback;

    public RegisterDialogDismissListener(RegisterActivity.RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
