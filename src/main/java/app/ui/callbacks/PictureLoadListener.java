package app.ui.callbacks;

import android.graphics.Bitmap;
import android.view.View;

import com.prilalio.cartools.activity.PictureBrowserActivity;

public class PictureLoadListener implements e.q.a.b.f.a_2 {
    public final PictureBrowserActivity activity;

    public PictureLoadListener(PictureBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String arg0, View arg1) {
    }

    /**
     * Only the overload that receives a Bitmap acts: it shows the image, keeps the bitmap and then
     * reveals the share button.
     */
    @Override
    public void a(String arg0, View arg1, Bitmap bitmap) {
        PictureBrowserActivity.getPhotoView(activity).setImageBitmap(bitmap);
        // The bitmap is stored before the share button becomes visible, so sharing always has an
        // image.
        PictureBrowserActivity.setBitmap(activity, bitmap);
        PictureBrowserActivity.getShareButton(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void a(String arg0, View arg1, e.q.a.b.a.b_2 arg2) {
    }

    @Override
    public void b(String arg0, View arg1) {
    }
}
