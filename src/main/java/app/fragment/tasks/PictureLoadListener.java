/*
 * Image loading listener for the picture browser; only a completed load has any effect. On
 * completion, the loaded bitmap is shown in the photo view and also stored on the fragment, and
 * the share button becomes visible. Start, cancel and failure leave the view and the button as
 * they were.
 */
package app.fragment.tasks;

import android.graphics.Bitmap;
import android.view.View;

import com.prilalio.cartools.fragment.FragmentPictureBrowser;

public class PictureLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    public final FragmentPictureBrowser browser;

    public PictureLoadListener(FragmentPictureBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        FragmentPictureBrowser.getPhotoView(browser).setImageBitmap(loadedImage);
        FragmentPictureBrowser.setBitmap(browser, loadedImage);
        FragmentPictureBrowser.getShareButton(browser).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }
}
