package app.feedback;

import com.prilalio.cartools.activity.feedback.FeedBackActivity;

import java.util.List;

import app.image.PhotoPicker;

/**
 * Photos picked for the feedback are shown in the grid as soon as they are scanned.
 */
public class ImageSelectListener implements PhotoPicker.ScanListener {
    public final FeedBackActivity activity;

    public ImageSelectListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilesScanned(List files) {
        FeedBackActivity.getPhotoGridHelper(activity).notifyDataSetChanged();
    }
}
