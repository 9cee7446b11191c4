/*
 * On confirm, dials with ACTION_CALL the number shown in the fragment's insurance view; cancel
 * does nothing.
 */
package app.servicepage;

import android.content.Intent;
import android.net.Uri;

import com.prilalio.cartools.widget.MGWarmDialog;

/**
 * 拨电电话
 */
public class InsuranceCallConfirmListener implements MGWarmDialog.MGWarmDialogListener {

    private final CallTypeDialogAction action;

    public InsuranceCallConfirmListener(CallTypeDialogAction action) {
        this.action = action;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The view's text goes into the tel URI unchecked, so an empty view yields a bare "tel:"
        // URI.
        intent.setData(Uri.parse("tel:" + action.fragment.getInsureText().getText()));
        action.fragment.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
