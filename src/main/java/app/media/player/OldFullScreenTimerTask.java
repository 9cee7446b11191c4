/*
 * Timer tick for IjkVideoViewOldFullScreen. A TimerTask runs on the timer's background thread, so
 * it hands UpdateProgressRunnable to the UI thread through the view's Activity.
 */
package app.media.player;

import android.app.Activity;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;

import java.util.TimerTask;

public class OldFullScreenTimerTask extends TimerTask {
	
	public final IjkVideoViewOldFullScreen videoView;

    public OldFullScreenTimerTask(IjkVideoViewOldFullScreen videoViewOldFullScreen) {

    	videoView = videoViewOldFullScreen;
    }

    @Override
    public void run() {
        // If the view's context is not an Activity, the tick is dropped.
        if (videoView.getContext() != null
                && videoView.getContext() instanceof Activity) {

            ((Activity) videoView.getContext()).runOnUiThread(new UpdateProgressRunnable(this));
        }

    }
}
