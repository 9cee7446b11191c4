/*
 * Timer callback that hands the hide-controls work to the UI thread, because it fires on the
 * timer's own thread.
 */
package app.media.player;

import android.app.Activity;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

import java.util.TimerTask;

public class BkHideControlTimerTask extends TimerTask {
    public final IjkVideoViewBK videoView ;
    public BkHideControlTimerTask(IjkVideoViewBK videoView){
      this.videoView = videoView ;
    }
    @Override
    public void run() {
        // With no context, or a context that is not an Activity, nothing is scheduled and the
        // panel stays as it is.
        if (videoView.getContext() != null) {
            if (videoView.getContext() instanceof Activity) {
                ((Activity) videoView.getContext()).runOnUiThread(new BkHideControlTask(this));
            }
        }
    }
}
