/*
 * Dialog button handler that closes the dialog and finishes the photo pager activity with
 * RESULT_OK.
 */
package photopicker.ui;

import android.app.Activity;
import android.content.DialogInterface;

import me.iwf.photopicker.PhotoPagerActivity;

public class FinishClickListener implements DialogInterface.OnClickListener {

    private final PhotoPagerActivity activity;

    public FinishClickListener(final PhotoPagerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
        // setResult has to come before finish for the caller to receive RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
