/*
 * Handles taps on the share topic tags. The tapped tag is marked selected in the activity's tag
 * container and its text becomes the activity's topic name. Cross clicks and long clicks do
 * nothing.
 */
package app.square.listener;

import com.prilalio.cartools.square.VideoShareActivity;

import co.lujun.androidtagview.TagView;

public class ShareActivityListener implements TagView.OnTagClickListener {
    private final VideoShareActivity activity;

    public ShareActivityListener(VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(int selectedPosition, String frontData) {
        VideoShareActivity.getTagContainer(activity).selectTag(selectedPosition);
        VideoShareActivity.setTopicName(activity, frontData);
    }

    @Override
    public void onTagCrossClick(int percent) {
    }

    @Override
    public void onTagLongClick(int selectedPosition, String frontData) {
    }
}
