/*
 * Timer tick that posts a ControllerProgressRunnable to the inner video view. This moves each
 * progress update from the timer thread onto the UI thread.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;

import java.util.TimerTask;

public class SimpleProgressTimerTask extends TimerTask {

    public final IjkVideoViewSimple videoView;

    public SimpleProgressTimerTask(IjkVideoViewSimple videoViewSimple) {

        videoView = videoViewSimple;
    }

    @Override
    public void run() {
        videoView.mIjkVideoView.post(new ControllerProgressRunnable(this));
    }

}
