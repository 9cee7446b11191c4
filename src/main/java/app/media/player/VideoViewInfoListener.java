/*
 * Handles player info events for IjkVideoView. Each event is first passed to the view's own info
 * listener and then logged by its code. A rotation change is also stored on the view and applied
 * to the render view. Codes that are not listed are skipped without logging.
 */
package app.media.player;

import android.util.Log;

import com.prilalio.cartools.media.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewInfoListener implements IMediaPlayer.OnInfoListener{

    public final IjkVideoView videoView;

    public VideoViewInfoListener(IjkVideoView view) {

    	videoView = view;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (videoView.mOnInfoListener != null) {
        	// The outer listener's return value is ignored, so it cannot stop the handling below.
        	videoView.mOnInfoListener.onInfo(mp, what, extra);
        }

        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(videoView.TAG, "MEDIA_INFO_BUFFERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(videoView.TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(videoView.TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(videoView.TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                // For bandwidth events, extra is logged along with the name.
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
            	// The degree is stored on the view even when there is no render view to apply it
            	// to.
            	videoView.mVideoRotationDegree = extra;
                Log.d(videoView.TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                if (videoView.mRenderView != null)
                	videoView.mRenderView.setVideoRotation(extra);
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.d(videoView.TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
        }
        // True is returned for every code, including ones that are not listed above.
        return true;
    }

}
