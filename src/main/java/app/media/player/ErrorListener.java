/*
 * Handles player errors for the owning video view: it logs both error codes to the system log and
 * the app logger, lets the view react, hides any controller, then offers the error to a registered
 * error listener.
 */
package app.media.player;

import android.util.Log;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOld;

import app.log.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ErrorListener implements IMediaPlayer.OnErrorListener {
    public final IjkVideoViewOld owner;

    public ErrorListener(IjkVideoViewOld owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        Log.d(owner.TAG, "Error: " + framework_err + "," + impl_err);
        Logger.logError("mgvideo error " + framework_err + "  " + impl_err);
        owner.onErrorListener();
        if (owner.mMediaController != null) {
            owner.mMediaController.hide();
        }

        /* If a supplied error handler handles the error, stop here. */
        if (owner.mOnErrorListener != null) {
            if (owner.mOnErrorListener.onError(owner.mMediaPlayer, framework_err, impl_err)) {
                return true;
            }
        }

        if (owner.getWindowToken() != null) {
            owner.mAppContext.getResources();
        }
        // True is returned even when no listener is registered or the listener returns false, so
        // the player always sees the error as handled.
        return true;
    }
}
