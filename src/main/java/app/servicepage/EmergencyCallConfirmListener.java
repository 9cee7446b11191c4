/*
 * On confirm, dials with ACTION_CALL the number shown in the fragment's phone view at that moment;
 * cancel does nothing.
 */
package app.servicepage;

import android.content.Intent;
import android.net.Uri;

import com.prilalio.cartools.widget.MGWarmDialog;

public class EmergencyCallConfirmListener implements MGWarmDialog.MGWarmDialogListener {

    private final CallTypeDialogAction action;

    public EmergencyCallConfirmListener(CallTypeDialogAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission, which this
        // path only reaches after a grant.
        intent.setData(Uri.parse("tel:" + action.fragment.getPhoneText().getText()));
        action.fragment.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
