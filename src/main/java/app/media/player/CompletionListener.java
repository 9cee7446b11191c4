/*
 * Handles the end of playback for the owning video view: it sets both the current and target state
 * to 5, lets the view react, hides any media controller, then forwards to any registered
 * completion listener.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOld;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放结束
 */
public class CompletionListener implements IMediaPlayer.OnCompletionListener {
    public final IjkVideoViewOld owner;

    public CompletionListener(IjkVideoViewOld owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        owner.mCurrentState = 5;
        owner.mTargetState = 5;
        owner.onCompletionListener();
        if (owner.mMediaController != null) {
            owner.mMediaController.hide();
        }
        if (owner.mOnCompletionListener != null) {
            owner.mOnCompletionListener.onCompletion(owner.mMediaPlayer);
        }
    }
}
