/*
 * Timer callback that posts the clip-end check onto the inner video view's message queue, so the
 * check runs on that view's thread rather than on the timer thread.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;

import java.util.TimerTask;

public class CutPositionTimerTask extends TimerTask {

    public final IjkVideoViewForVideoCut videoView;

    public CutPositionTimerTask(IjkVideoViewForVideoCut videoView){
         this.videoView = videoView ;
    }

    @Override
    public void run() {
        videoView.mIjkVideoView.post(new CutPositionCheckTask(this));
    }
}
