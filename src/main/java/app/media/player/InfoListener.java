/*
 * Handles info events from the player for the owning video view: each event is first forwarded to
 * any registered info listener, then logged by name. Only a rotation change alters state, storing
 * the degree on the view and applying it to the render view if one exists.
 */
package app.media.player;

import android.util.Log;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOld;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InfoListener implements IMediaPlayer.OnInfoListener {
    public final IjkVideoViewOld owner;

    public InfoListener(IjkVideoViewOld owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
        // The registered listener runs before this class's own handling, and its return value is
        // ignored.
        if (owner.mOnInfoListener != null) {
            owner.mOnInfoListener.onInfo(mp, arg1, arg2);
        }
        // Codes not listed here fall through with no logging and no effect.
        switch (arg1) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(owner.TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(owner.TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(owner.TAG, "MEDIA_INFO_BUFFERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(owner.TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.d(owner.TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(owner.TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(owner.TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(owner.TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.d(owner.TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.d(owner.TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            // arg2 holds the rotation; it is stored on the view before the null check, so the
            // value is kept even when there is no render view to apply it to.
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                owner.mVideoRotationDegree = arg2;
                Log.d(owner.TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                if (owner.mRenderView != null)
                    owner.mRenderView.setVideoRotation(arg2);
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.d(owner.TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
        }
        // Every event is reported as handled, listed codes and unlisted ones alike.
        return true;
    }
}
