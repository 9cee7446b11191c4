/*
 * When playback finishes, sets both the current and the target state of the IjkVideoView to
 * completed (5). It hides the media controller, if there is one, and then forwards the event to
 * the view's own completion listener.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewCompletionListener implements IMediaPlayer.OnCompletionListener{

    public final IjkVideoView videoView;

    public VideoViewCompletionListener(IjkVideoView view) {

    	videoView = view;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // 5 = playback completed
        videoView.mCurrentState = 5;
        videoView.mTargetState  = 5;
        if (videoView.mMediaController != null) {
        	videoView.mMediaController.hide();
        }
        if (videoView.mOnCompletionListener != null) {
            videoView.mOnCompletionListener.onCompletion(videoView.mMediaPlayer);
        }
    }

}
