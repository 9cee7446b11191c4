/*
 * Handles the prepared callback for IjkVideoView. It marks the view prepared, notifies the view's
 * listener, enables the controller, records the video size and applies any pending seek. It then
 * decides whether to start. With a known size, it starts only if the render view need not wait for
 * a resize or the surface already matches the video. A paused video that has been seeked into gets
 * controls that stay shown.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewPreparedListener implements IMediaPlayer.OnPreparedListener{

    public final IjkVideoView videoView;

    public VideoViewPreparedListener(IjkVideoView view) {

    	videoView = view;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // 2 = prepared
        videoView.mCurrentState = 2;

        if (videoView.mOnPreparedListener != null) {
            videoView.mOnPreparedListener.onPrepared(videoView.mMediaPlayer);
        }
        if (videoView.mMediaController != null) {
            videoView.mMediaController.setEnabled(true);
        }
        // Width and height come from mp, while the sample aspect ratio passed on below is whatever
        // the view already holds.
        videoView.mVideoWidth = mp.getVideoWidth();
        videoView.mVideoHeight = mp.getVideoHeight();

        int seekToPosition = videoView.mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
        if (seekToPosition != 0) {
        	videoView.seekTo(seekToPosition);
        }
        if (videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0) {
            if (videoView.mRenderView != null) {
            	videoView.mRenderView.setVideoSize(videoView.mVideoWidth, videoView.mVideoHeight);
            	videoView.mRenderView.setVideoSampleAspectRatio(videoView.mVideoSarNum, videoView.mVideoSarDen);

                // Example: a 1280x720 video on a render view that waits for a resize does nothing
                // here while the surface is 1920x1080, and proceeds once the surface is 1280x720.
                // If mRenderView is null, nothing starts at all.
                if (!videoView.mRenderView.shouldWaitForResize() || videoView.mSurfaceWidth == videoView.mVideoWidth && videoView.mSurfaceHeight == videoView.mVideoHeight) {
                    // 3 = playing
                    if (videoView.mTargetState == 3) {
                    	videoView.start();
                        if (videoView.mMediaController != null) {
                        	videoView.mMediaController.show();
                        }
                    } else if (!videoView.isPlaying() &&
                    		(seekToPosition != 0 || videoView.getCurrentPosition() > 0)) {
                        if (videoView.mMediaController != null) {
                            // Show the media controls when we're paused into a video and make 'em stick.
                        	videoView.mMediaController.show(0);
                        }
                    }
                }
            }
        } else {
            // We don't know the video size yet, but should start anyway.
            // The video size might be reported to us later.
            if (videoView.mTargetState == 3) {
            	// With a zero size, playback starts as soon as the target is playing, without any
            	// check of the surface.
            	videoView.start();
            }
        }
    }

}
