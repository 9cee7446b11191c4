/*
 * Dialog listener for a JPush notice in MainActivityBk. Confirming opens PictureBrowserActivity
 * for the held PhotoInfo, and cancelling does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.prilalio.cartools.activity.MainActivityBk;
import com.prilalio.cartools.activity.PictureBrowserActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.widget.MGWarmDialog;

public class JPushWarmDialogListener implements MGWarmDialog.MGWarmDialogListener {
    public final MainActivityBk activity;
    public final PhotoInfo photoInfo;

    public JPushWarmDialogListener(MainActivityBk activity, PhotoInfo photoInfo) {
        this.activity = activity;
        this.photoInfo = photoInfo;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(activity.mContext, PictureBrowserActivity.class);
        // The browser receives the photo under "info" and the launch source "jpush" under "from".
        intent.putExtra("info", photoInfo);
        intent.putExtra("from", "jpush");
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
