/*
 * Receives player info events for the video view, passing each one first to the view's own info
 * listener and then acting on it here. Most codes are only logged under the view's tag. A rotation
 * change is the one case that alters state: the angle is stored on the view and applied to the
 * render view if one exists.
 */
package app.media.player;

import android.util.Log;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BkInfoListener implements IMediaPlayer.OnInfoListener{

    public final IjkVideoViewBK videoView ;

    public BkInfoListener(IjkVideoViewBK videoView){
        this.videoView = videoView ;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        // The outside listener's return value is ignored; it sees every event, and it sees each
        // one before the logging below.
        if (videoView.mOnInfoListener != null) {
            videoView.mOnInfoListener.onInfo(mp, what, extra);
        }

        // Codes not listed here produce no log and no state change.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(videoView.TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(videoView.TAG, "MEDIA_INFO_BUFFERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(videoView.TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.d(videoView.TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(videoView.TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(videoView.TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(videoView.TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.d(videoView.TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.d(videoView.TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                // The rotation in degrees arrives in extra and is saved on the view even when no
                // render view exists yet.
                videoView.mVideoRotationDegree = extra;
                Log.d(videoView.TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                if (videoView.mRenderView != null)
                    videoView.mRenderView.setVideoRotation(extra);
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(videoView.TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.d(videoView.TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
        }

        // Every event is reported as handled, including ones the switch skips.
        return true;
    }
}
