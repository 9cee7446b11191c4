/*
 * Handles player errors by logging both codes and putting the video view into the error state (-1)
 * for both current and target state. It then shows the error display, hides any media controller,
 * and offers the error to the view's own error listener.
 */
package app.media.player;

import android.util.Log;

import com.prilalio.cartools.media.widget.media.IjkVideoViewBK;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BkErrorListener  implements IMediaPlayer.OnErrorListener{


     public final IjkVideoViewBK videoView ;

     public BkErrorListener(IjkVideoViewBK videoView ){
            this.videoView = videoView ;
     }

    @Override
    public boolean onError(IMediaPlayer mp, int frameworkErr, int implErr) {
        Log.d(videoView.TAG, "Error: " + frameworkErr + "," + implErr);
        // -1: error state
        videoView.mCurrentState = -1;
        videoView.mTargetState = -1;
        // 设置为错误状态
        videoView.errorStatus();
        if (videoView.mMediaController != null) {
            videoView.mMediaController.hide();
        }

		/* If an error handler has been supplied, use it and finish. */
        if (videoView.mOnErrorListener != null) {
            if (videoView.mOnErrorListener.onError(videoView.mMediaPlayer, frameworkErr, implErr)) {
                return true;
            }
        }

        if (videoView.getWindowToken() != null) {
            videoView.mAppContext.getResources();
        }
        // The error is reported as handled in every path, whether or not an outside listener
        // accepted it.
        return true;
    }
}
