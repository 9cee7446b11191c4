/*
 * Dialog button handler whose click only dismisses the dialog.
 */
package photopicker.ui;

import android.content.DialogInterface;

import me.iwf.photopicker.PhotoPagerActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    private final PhotoPagerActivity activity;

    public DismissClickListener(final PhotoPagerActivity activity){
        this.activity = activity;
    }

    /**
     * The which argument is ignored, so every button using this listener behaves the same.
     */
    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }

}
