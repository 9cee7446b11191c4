package app.media.player;

import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.prilalio.cartools.media.widget.media.IjkVideoView;
import com.prilalio.kkcar.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Error handler for IjkVideoView: sets both states to -1, then defers to an outside error listener
 * or shows a dialog.
 */
public class VideoViewErrorListener implements IMediaPlayer.OnErrorListener{

    public final IjkVideoView videoView;

    public VideoViewErrorListener(IjkVideoView view) {

    	videoView = view;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        Log.d(videoView.TAG, "Error: " + framework_err + "," + impl_err);
        // -1 = error
        videoView.mCurrentState = -1;
        videoView.mTargetState = -1;
        if (videoView.mMediaController != null) {
        	videoView.mMediaController.hide();
        }

		/* If an error handler has been supplied, use it and finish. */
        if (videoView.mOnErrorListener != null) {
            // A false return from the outside listener falls through to the dialog.
            if (videoView.mOnErrorListener.onError(videoView.mMediaPlayer, framework_err, impl_err)) {
                return true;
            }
        }

		/* Otherwise, pop up an error dialog so the user knows that
         * something bad has happened. Only try and pop up the dialog
		 * if we're attached to a window. When we're going away and no
		 * longer have a window, don't bother showing the user an error.
		 */
        if (videoView.getWindowToken() != null) {
            videoView.mAppContext.getResources();
            int messageId;

            // Only the progressive-playback error gets its own text; every other code uses the
            // unknown-error message.
            if (framework_err == IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = R.string.VideoView_error_text_unknown;
            }

            new AlertDialog.Builder(videoView.getContext())
                    .setMessage(messageId)
                    .setPositiveButton(R.string.VideoView_error_button,
                            new ErrorDialogClickListener(this))
                    .setCancelable(false)
                    .show();
        }
        // True is returned whether or not the dialog was shown.
        return true;
    }

}
