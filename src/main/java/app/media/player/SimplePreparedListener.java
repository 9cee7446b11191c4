/*
 * Once the player is prepared, switches the IjkVideoViewSimple controller to its playing display.
 * It neither starts playback nor reads anything from the player.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimplePreparedListener implements
        IMediaPlayer.OnPreparedListener {

    public final IjkVideoViewSimple videoView;

    public SimplePreparedListener(IjkVideoViewSimple videoViewSimple) {

        videoView = videoViewSimple;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

        videoView.mController.onPlayingStatus();
    }


}
