package app.feedback;

import android.view.View;

import com.prilalio.cartools.activity.feedback.FeedBackActivity;

/**
 * The grid's add cell opens the picker for as many photos as the grid still has room for.
 */
public class AddImageListener implements View.OnClickListener {
    public final FeedBackActivity activity;

    public AddImageListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedBackActivity.getPhotoPicker(activity).pick(FeedBackActivity.getPhotoGridHelper(activity).getRemainingCount());
    }
}
