package app.square.listener;

import com.prilalio.cartools.square.VideoShareActivity;

import d.a.a.f_2;

/**
 * Keeps the tag selection and the activity's topic name in step; the other callbacks are ignored.
 */
public class ShareActivityListener implements f_2.a_2 {
    private final VideoShareActivity activity;

    public ShareActivityListener(VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int selectedPosition, String frontData) {
        // The selected tag is marked first, then its text is stored as the topic name.
        VideoShareActivity.getTagContainer(activity).selectTag(selectedPosition);
        VideoShareActivity.setTopicName(activity, frontData);
    }

    @Override
    public void o(int percent) {
    }

    @Override
    public void c(int selectedPosition, String frontData) {
    }
}
