package app.square.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.prilalio.cartools.square.VideoShareActivity;

import e.q.a.b.a.b_2;
import e.q.a.b.f.a_2;

/**
 * Any outcome other than a completed load clears the thumbnail, so an image from an earlier
 * attempt is never kept.
 */
public class ShareImageListener implements a_2 {
    private final VideoShareActivity activity;

    public ShareImageListener(VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view) {
        VideoShareActivity.setThumbnail(activity, null);
    }

    @Override
    public void b(String imageUri, View view) {
        VideoShareActivity.setThumbnail(activity, null);
    }

    @Override
    public void a(String imageUri, View view, b_2 reason) {
        VideoShareActivity.setThumbnail(activity, null);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Only a completed load sets a thumbnail.
        VideoShareActivity.setThumbnail(activity, loadedImage);
    }
}
