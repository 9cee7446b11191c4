/*
 * On each tick, ends playback once the inner player's position reaches the clip end, which is the
 * start time plus the duration.
 */
package app.media.player;

public class CutPositionCheckTask implements Runnable {

    public final CutPositionTimerTask timerTask ;

     public CutPositionCheckTask(CutPositionTimerTask timerTask){

            this.timerTask = timerTask ;
     }

    @Override
    public void run() {
        // Example: a start of 2000 and a duration of 5000 finish at position 7000 or later.
        if (timerTask.videoView.mIjkVideoView.getCurrentPosition() >= timerTask.videoView.mStartTime + timerTask.videoView.mDuration) {
            //播放完成
            timerTask.videoView.playCompletion();
        }
    }
}
