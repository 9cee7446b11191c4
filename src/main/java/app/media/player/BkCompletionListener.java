/*
 * Handles end of playback by moving the video view to the completed state, resetting and hiding
 * its controls, then notifying the view's own completion listener.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BkCompletionListener implements IMediaPlayer.OnCompletionListener{

    public final IjkVideoViewBK videoView ;

    public  BkCompletionListener(IjkVideoViewBK videoView){

        this.videoView = videoView ;

    }
    @Override
    public void onCompletion(IMediaPlayer mp) {

        // 5: playback completed
        videoView.mCurrentState = 5;
        videoView.mTargetState = 5;

        // 设置为默认状态
        videoView.reSetControllView();
        if (videoView.mMediaController != null) {
            videoView.mMediaController.hide();
        }
        if (videoView.mOnCompletionListener != null) {
            // The view's stored player is passed on, not the callback's argument, so outside
            // listeners receive the view's instance.
            videoView.mOnCompletionListener.onCompletion(videoView.mMediaPlayer);
        }

    }
}
