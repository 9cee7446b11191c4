/*
 * Runs on the UI thread for each OldSimpleTimerTask tick, and refreshes the view's text and
 * progress only while its state is playing or paused.
 */
package app.media.player;

public class SimpleTextRefreshRunnable implements Runnable {

    public final OldSimpleTimerTask timerTask;

    public SimpleTextRefreshRunnable(OldSimpleTimerTask oldSimpleTimerTask) {

        timerTask = oldSimpleTimerTask;
    }

    @Override
    public void run() {

        // 3 = playing, 4 = paused
        if (timerTask.videoView.mCurrentState == 3
                || timerTask.videoView.mCurrentState == 4) {
            timerTask.videoView.setTextAndProgress();
        }
    }
}
