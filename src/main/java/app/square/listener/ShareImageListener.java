/*
 * Keeps the share activity's thumbnail in step with an image load. It is cleared to null when a
 * load starts, is cancelled or fails, and is set to the loaded bitmap only when the load
 * completes. Clearing at the start means a bitmap from an earlier load is not kept while a new one
 * runs.
 */
package app.square.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.prilalio.cartools.square.VideoShareActivity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ShareImageListener implements ImageLoadingListener {
    private final VideoShareActivity activity;

    public ShareImageListener(VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        VideoShareActivity.setThumbnail(activity, null);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        VideoShareActivity.setThumbnail(activity, null);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        VideoShareActivity.setThumbnail(activity, null);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        VideoShareActivity.setThumbnail(activity, loadedImage);
    }
}
