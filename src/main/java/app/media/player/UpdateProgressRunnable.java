/*
 * Refreshes the video view's time text and progress with argument 0, but only while its state is 3
 * or 4; the timer task supplies the view.
 */
package app.media.player;

public class UpdateProgressRunnable implements Runnable{
    public final OldFullScreenTimerTask task;

    public UpdateProgressRunnable(OldFullScreenTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.videoView.mCurrentState == 3 || task.videoView.mCurrentState == 4) {
            task.videoView.setTextAndProgress(0);
        }
    }
}
