package app.media.player;

import android.content.DialogInterface;

/**
 * Positive button of the error dialog shown by DownloadListener2; reports the end of playback
 * through the completion listener, if one is set.
 */
public class ErrorDialogClickListener implements DialogInterface.OnClickListener{

	public final DownloadListener2 downloadListener;

    public ErrorDialogClickListener(DownloadListener2 downloadListener2) {

    	downloadListener = downloadListener2;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        /* If we get here, there is no onError listener, so
         * at least inform them that the video is over.
         */
        if (downloadListener.videoView.mOnCompletionListener != null) {
        	downloadListener.videoView.mOnCompletionListener.onCompletion(downloadListener.videoView.mMediaPlayer);
        }
    }

}
