/*
 * Runnable that hides VideoDetailActivity3's download notice layout by setting it GONE. Because it
 * changes a view, it has to run on the main thread.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.VideoDetailActivity3;

public class VideoDetailHideTask implements Runnable {
    public final VideoDetailActivity3 activity;

    public VideoDetailHideTask(VideoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoDetailActivity3.getDownloadNotifyLayout(activity).setVisibility(View.GONE);
    }
}
