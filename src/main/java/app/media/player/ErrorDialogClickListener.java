package app.media.player;

import android.content.DialogInterface;

/**
 * Positive button of the error dialog shown by VideoViewErrorListener; reports the end of playback
 * through the completion listener, if one is set.
 */
public class ErrorDialogClickListener implements DialogInterface.OnClickListener{

	public final VideoViewErrorListener errorListener;

    public ErrorDialogClickListener(VideoViewErrorListener listener) {

    	errorListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        /* If we get here, there is no onError listener, so
         * at least inform them that the video is over.
         */
        if (errorListener.videoView.mOnCompletionListener != null) {
        	errorListener.videoView.mOnCompletionListener.onCompletion(errorListener.videoView.mMediaPlayer);
        }
    }

}
