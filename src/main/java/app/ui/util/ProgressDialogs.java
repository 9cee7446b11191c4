package app.ui.util;

import android.support.v4.app.FragmentManager;

import android.app.Activity;

import com.prilalio.cartools.widget.MGProgressDialog;

/**
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses the old
 * one, and dismiss() closes the dialog and clears the field.
 */
public class ProgressDialogs {

    public static MGProgressDialog progressDialog;

    public static void showProgress(Activity cxt, FragmentManager host, String message) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // When cxt is null, the old dialog is already dismissed but stays in the field until
        // dismiss() is called.
        if (null == cxt) {
            return;
        }
        progressDialog = new MGProgressDialog(cxt);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void dismiss() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
