/*
 * Relays the player's buffering progress into the owning video view: it stores the latest
 * percentage on the view first, then calls the view's own buffering hook with it.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOld;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
    public final IjkVideoViewOld owner;

    public BufferingUpdateListener(IjkVideoViewOld owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        owner.mCurrentBufferPercentage = percent;
        owner.mBufferingUpdateListener(percent);
    }
}
