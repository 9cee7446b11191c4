/*
 * Runs on the UI thread for the hide-controls timer and switches the controls to their hidden look
 * only while playing (3) or paused (4).
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

public class BkHideControlTask implements Runnable{
    public final BkHideControlTimerTask timerTask ;

    public BkHideControlTask(BkHideControlTimerTask timerTask){

        this.timerTask = timerTask ;
    }

    @Override
    public void run() {
        // 4: paused, 3: playing — hide the control panel
        if (timerTask.videoView.mCurrentState == 4 || timerTask.videoView.mCurrentState == 3) {
            timerTask.videoView.playingOrPauseIsHideStatus();
        }
        // Cleared whether or not the panel was hidden.
        IjkVideoViewBK.DISSMISS_CONTROL_VIEW_TIMER = null;

    }
}
