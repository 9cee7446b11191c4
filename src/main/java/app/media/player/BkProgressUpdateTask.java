/*
 * UI-thread step of a progress tick that refreshes the text and progress bar while playing or
 * paused, then clears the shared timer slot.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

public class BkProgressUpdateTask implements Runnable{

    public final BkProgressTimerTask timerTask ;
    public BkProgressUpdateTask(BkProgressTimerTask timerTask){
         this.timerTask = timerTask ;
    }

    @Override
    public void run() {
        // 如果正在播放，ProgressBar 继续更新 (4: paused, 3: playing)
        if (timerTask.videoView.mCurrentState == 4 || timerTask.videoView.mCurrentState == 3) {
            // Zero is passed here, unlike the buffering listener, which passes the real
            // percentage.
            timerTask.videoView.setTextAndProgress(0);
        }
        IjkVideoViewBK.UPDATE_PROGRESS_TIMER = null;
    }
}
