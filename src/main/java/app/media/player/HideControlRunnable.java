/*
 * Runs on the UI thread for a HideControlTask: it hides the full-screen controls only in state 3
 * or 4, and clears the shared static dismiss timer in every case.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;

public class HideControlRunnable implements Runnable {
    public final HideControlTask task;

    public HideControlRunnable(HideControlTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.mCurrentState == 3 || task.owner.mCurrentState == 4) {
            task.owner.playingOrPauseIsHideStatus();
        }
        IjkVideoViewOldFullScreen.DISSMISS_CONTROL_VIEW_TIMER = null;
    }
}
