/*
 * Runnable that sets the view returned by getDeletedLayout for the given VideoDetailActivity2 to
 * GONE each time it runs, so it is hidden and takes no space.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.VideoDetailActivity2;

public class VideoHidePlayRunnable implements Runnable {
    public final VideoDetailActivity2 detailActivity2;

    public VideoHidePlayRunnable(VideoDetailActivity2 videoDetailActivity2) {
        this.detailActivity2 = videoDetailActivity2;
    }

    @Override
    public void run() {
        VideoDetailActivity2.getDeletedLayout(detailActivity2).setVisibility(View.GONE);
    }
}
