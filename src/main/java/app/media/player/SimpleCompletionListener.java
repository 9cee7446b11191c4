/*
 * When playback ends for IjkVideoViewSimple, switches the controller to its completed display and
 * notifies the optional completion callback. It then calls the view's cancelProgressTimer.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimpleCompletionListener implements
        IMediaPlayer.OnCompletionListener {

    public final IjkVideoViewSimple videoView;

    public SimpleCompletionListener(IjkVideoViewSimple videoViewSimple) {

        videoView = videoViewSimple;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

        videoView.mController.onPlayCompleteStatus();
        if (videoView.mVideoPlayComptitionListener != null) {

            videoView.mVideoPlayComptitionListener.onPlayComptition();
        }
        videoView.cancelProgressTimer();

    }
}
