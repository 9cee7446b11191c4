/*
 * Points the share screen's video view at the activity's local video path when run, so callers can
 * hand this to a handler or view for later execution.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoCutShareActivity;

public class SetVideoPathRunnable implements Runnable {

    public final VideoCutShareActivity activity;

    public SetVideoPathRunnable(VideoCutShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoCutShareActivity.getVideoView(activity).setVideoPath(VideoCutShareActivity.getLocalPath(activity));
    }
}
