/*
 * Runnable that hides VideoPlayerActivity's download notice layout by setting it GONE. Because it
 * changes a view, it has to run on the main thread.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.VideoPlayerActivity;

public class VideoPlayerHideTask implements Runnable {
    public final VideoPlayerActivity activity;

    public VideoPlayerHideTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoPlayerActivity.getDownloadNotifyLayout(activity).setVisibility(View.GONE);
    }
}
