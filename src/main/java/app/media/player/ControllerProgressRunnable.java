/*
 * Pushes the simple video view's current position and duration into its controller's progress
 * display. SimpleProgressTimerTask posts it to the inner view so that it runs on the UI thread.
 */
package app.media.player;

public class ControllerProgressRunnable implements Runnable {

    public final SimpleProgressTimerTask timerTask;

    public ControllerProgressRunnable(SimpleProgressTimerTask simpleProgressTimerTask) {

        timerTask = simpleProgressTimerTask;
    }

    @Override
    public void run() {

        timerTask.videoView.mController.setProgress(timerTask.videoView.mIjkVideoView.getCurrentPosition(), timerTask.videoView.mIjkVideoView.getDuration());
    }
}
