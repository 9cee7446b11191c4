/*
 * Relays buffering updates from the player into the video view, which holds the stored percentage
 * and draws the progress display.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BkBufferingListener implements IMediaPlayer.OnBufferingUpdateListener{

    public final IjkVideoViewBK videoView ;

    public BkBufferingListener(IjkVideoViewBK videoView){
       this.videoView = videoView ;
    }
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Kept on the view so later reads see the last reported value; the same number also drives
        // the immediate display refresh.
        videoView.mCurrentBufferPercentage = percent;
        // ProgressBar 和TextView 的显示
        videoView.setTextAndProgress(percent);

    }
}
