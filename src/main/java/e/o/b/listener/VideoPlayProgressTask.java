/*
 * Timer task that, on the timer's background thread, sends message 222 to the view's play handler,
 * so the work moves to that handler's looper.
 */
package e.o.b.listener;

import com.prilalio.cartools.widget.VideoPlayView;

import java.util.TimerTask;

public class VideoPlayProgressTask extends TimerTask {
    public final VideoPlayView videoPlayView;

    public VideoPlayProgressTask(VideoPlayView videoPlayView) {
        this.videoPlayView = videoPlayView;
    }

    @Override
    public void run() {
        VideoPlayView.getPlayHandler(videoPlayView).sendEmptyMessage(222);
    }
}
