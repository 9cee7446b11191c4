/*
 * Stores each buffering percentage the player reports into the IjkVideoView, overwriting the
 * previous value. Nothing else is updated.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewBufferingListener implements IMediaPlayer.OnBufferingUpdateListener {

    public final IjkVideoView videoView;

    public VideoViewBufferingListener(IjkVideoView view) {

    	videoView = view;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    	videoView.mCurrentBufferPercentage = percent;
    }

}
