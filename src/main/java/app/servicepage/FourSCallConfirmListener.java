/*
 * On confirm, dials with ACTION_CALL the number shown in the fragment's 4S view; cancel does
 * nothing.
 */
package app.servicepage;

import android.content.Intent;
import android.net.Uri;

import com.prilalio.cartools.widget.MGWarmDialog;

public class FourSCallConfirmListener implements MGWarmDialog.MGWarmDialogListener{

    private final CallTypeDialogAction action;

    public FourSCallConfirmListener(CallTypeDialogAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The text is read when the user confirms, so a number bound after the dialog opened is
        // the one that gets dialled.
        intent.setData(Uri.parse("tel:" + action.fragment.getS4Text().getText()));
        action.fragment.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
