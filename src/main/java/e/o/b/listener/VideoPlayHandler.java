/*
 * Handler that runs video play view updates on the given looper, whatever thread sent the message.
 */
package e.o.b.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prilalio.cartools.widget.VideoPlayView;

public class VideoPlayHandler extends Handler {
    public final VideoPlayView videoPlayView;

    public VideoPlayHandler(VideoPlayView videoPlayView, Looper looper) {
        super(looper);
        this.videoPlayView = videoPlayView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Codes 0 and 111 are stored as the play state itself before the UI is refreshed; any
            // code not listed is ignored.
            case 0:
            case 111:
                VideoPlayView.setPlayState(videoPlayView, msg.what);
                VideoPlayView.refreshPlayUi(videoPlayView);
                break;
            // 222 is posted by VideoPlayProgressTask
            case 222:
                // Ends playback first and then releases the view's timer.
                VideoPlayView.onPlaybackEnded(videoPlayView);
                VideoPlayView.releaseTimer(videoPlayView);
                break;
        }
    }
}
