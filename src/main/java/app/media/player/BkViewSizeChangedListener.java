/*
 * On each size change, copies the video size and sample aspect ratio from the player into the
 * IjkVideoViewBK. When width and height are both non-zero, it passes them to the render view, if
 * there is one, and requests a new layout.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BkViewSizeChangedListener implements IMediaPlayer.OnVideoSizeChangedListener{

    public final IjkVideoViewBK videoView;

    public BkViewSizeChangedListener(IjkVideoViewBK view) {

    	videoView = view;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
            int sarNum, int sarDen) {
        // The values are read back from mp; the callback's width, height and ratio arguments are
        // not used.
        videoView.mVideoWidth = mp.getVideoWidth();
        videoView.mVideoHeight = mp.getVideoHeight();
        videoView.mVideoSarNum = mp.getVideoSarNum();
        videoView.mVideoSarDen = mp.getVideoSarDen();
        if (videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0) {
            if (videoView.mRenderView != null) {
                videoView.mRenderView.setVideoSize(videoView.mVideoWidth, videoView.mVideoHeight);
                videoView.mRenderView.setVideoSampleAspectRatio(videoView.mVideoSarNum, videoView.mVideoSarDen);
            }
            videoView.requestLayout();
        }
    }
}
