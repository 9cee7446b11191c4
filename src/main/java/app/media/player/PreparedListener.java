/*
 * Handles the player becoming prepared: it sets the owning view's state to 2, notifies any
 * registered prepared listener, enables the media controller and copies the video size from the
 * player.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOld;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PreparedListener implements IMediaPlayer.OnPreparedListener {
    public final IjkVideoViewOld owner;

    public PreparedListener(IjkVideoViewOld owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        owner.mCurrentState = 2;

        if (owner.mOnPreparedListener != null) {
            owner.mOnPreparedListener.onPrepared(owner.mMediaPlayer);
        }
        if (owner.mMediaController != null) {
            owner.mMediaController.setEnabled(true);
        }
        owner.mVideoWidth = mp.getVideoWidth();
        owner.mVideoHeight = mp.getVideoHeight();

        // Only a non-zero stored position triggers a seek.
        int seekToPosition = owner.mSeekWhenPrepared;
        if (seekToPosition != 0) {
            owner.seekTo(seekToPosition);
        }
        // The view's prepared hook runs whether or not the size is known, that is even when either
        // dimension is 0.
        if (owner.mVideoWidth != 0 && owner.mVideoHeight != 0) {
            owner.onPreparedListener();
        } else {
            owner.onPreparedListener();
        }
    }
}
