/*
 * Handles the prepared callback for an IjkVideoViewBK by writing straight into the view's public
 * fields. It marks the view prepared, shows the total duration, forwards the event to the view's
 * own listener, enables the controller, records the video size, applies any pending seek, and
 * starts playback when the target state is playing.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BkViewPreparedListener implements IMediaPlayer.OnPreparedListener{

    public final IjkVideoViewBK videoView;

    public BkViewPreparedListener(IjkVideoViewBK view) {

    	videoView = view;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // 2 = prepared
        videoView.mCurrentState = 2;

        // The duration comes from the view's player rather than from mp, and the label is filled
        // in before any outside listener runs.
        videoView.mDurationTime.setText(videoView.buildTimeMilli(videoView.mMediaPlayer.getDuration()));
        
        if (videoView.mOnPreparedListener != null) {
            videoView.mOnPreparedListener.onPrepared(videoView.mMediaPlayer);
        }
        if (videoView.mMediaController != null) {
            videoView.mMediaController.setEnabled(true);
        }
        videoView.mVideoWidth = mp.getVideoWidth();
        videoView.mVideoHeight = mp.getVideoHeight();

        int seekToPosition = videoView.mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
        if (seekToPosition != 0) {
        	videoView.seekTo(seekToPosition);
        }
        // When the size is known, the player is started directly and the state is set to 3 here.
        // When the size is zero, the view's own start() is used instead.
        if (videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0) {
                // 3 = playing
                if (videoView.mTargetState == 3) {
                	videoView.mMediaPlayer.start();
                	videoView.mCurrentState = 3;
                	videoView.playingOrPausStatus();
                }
        } else {
            // We don't know the video size yet, but should start anyway.
            // The video size might be reported to us later.
            if (videoView.mTargetState == 3) {
            	videoView.start();
            	videoView.playingOrPausStatus();
            }
        }
    }

}
