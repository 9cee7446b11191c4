/*
 * On confirm, dials with ACTION_CALL the number in the fragment's jinji phone view, which
 * ContactTelCallback fills; cancel does nothing.
 */
package app.servicepage;

import android.content.Intent;
import android.net.Uri;

import com.prilalio.cartools.widget.MGWarmDialog;

public class ServiceCallConfirmListener implements MGWarmDialog.MGWarmDialogListener{

    private final CallTypeDialogAction action;

    public ServiceCallConfirmListener(CallTypeDialogAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // This is the customer-service choice, callType 4, even though it reads the jinji view.
        intent.setData(Uri.parse("tel:" + action.fragment.getJinjiPhoneText().getText()));
        action.fragment.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
