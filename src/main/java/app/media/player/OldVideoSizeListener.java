/*
 * Copies the new video size and sample aspect ratio into the view, passes them to its render view,
 * and then asks for a new layout.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOld;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class OldVideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener{

    public final IjkVideoViewOld videoView ;
    public OldVideoSizeListener(IjkVideoViewOld videoView){
         this.videoView = videoView ;
    }
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sar_num, int sar_den) {
        // Values are read back from the player rather than taken from the callback arguments.
        videoView.mVideoWidth = mp.getVideoWidth();
        videoView.mVideoHeight = mp.getVideoHeight();
        videoView.mVideoSarNum = mp.getVideoSarNum();
        videoView.mVideoSarDen = mp.getVideoSarDen();

        // A zero width or height skips the render update and the layout request, but the zeros
        // stay stored on the view.
        if (videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0) {
            if (videoView.mRenderView != null) {
                videoView.mRenderView.setVideoSize(videoView.mVideoWidth, videoView.mVideoHeight);
                videoView.mRenderView.setVideoSampleAspectRatio(videoView.mVideoSarNum, videoView.mVideoSarDen);
            }
            videoView.requestLayout();
        }
    }
}
