/*
 * On confirm, opens the picture browser for the photo given at construction, passing it under
 * "info" and setting "from" to "jpush"; cancel does nothing. The photo is fixed when the listener
 * is built, so each dialog showing a different photo needs its own listener.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.activity.PictureBrowserActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.widget.MGWarmDialog;

public class OpenPictureDialogListener implements MGWarmDialog.MGWarmDialogListener {

    public final MainActivity activity;
    public final PhotoInfo photoInfo;

    public OpenPictureDialogListener(MainActivity activity, PhotoInfo photoInfo) {
        this.activity = activity;
        this.photoInfo = photoInfo;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(activity.mContext, PictureBrowserActivity.class);
        intent.putExtra("info", photoInfo);
        intent.putExtra("from", "jpush");
        activity.startActivity(intent);
    }
}
