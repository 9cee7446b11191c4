/*
 * On a player error for IjkVideoViewSimple, puts the controller into its error display and cancels
 * the view's progress timer.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimpleErrorListener implements
        IMediaPlayer.OnErrorListener {

    public final IjkVideoViewSimple videoView;

    public SimpleErrorListener(IjkVideoViewSimple videoViewSimple) {

        videoView = videoViewSimple;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        videoView.mController.onErrorStatus();
        videoView.cancelProgressTimer();
        // Returning true reports the error to the player as handled.
        return true;
    }
}
