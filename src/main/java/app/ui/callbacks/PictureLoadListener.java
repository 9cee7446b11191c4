/*
 * Image-loader listener for the picture browser. When a load completes, the decoded bitmap is
 * shown in the photo view and kept on the activity, and then the share button is made visible.
 * Start, failure and cancellation leave the view, the stored bitmap and the button untouched.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.view.View;

import com.prilalio.cartools.activity.PictureBrowserActivity;

public class PictureLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    public final PictureBrowserActivity activity;

    public PictureLoadListener(PictureBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
        PictureBrowserActivity.getPhotoView(activity).setImageBitmap(bitmap);
        PictureBrowserActivity.setBitmap(activity, bitmap);
        PictureBrowserActivity.getShareButton(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }
}
