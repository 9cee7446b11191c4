/*
 * Reacts to buffering events from the IjkVideoViewSimple player. It logs the inner view's state
 * and switches the controller between its buffering display and its playing or paused display.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewSimple;

import app.util.GlobalLog;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimpleInfoListener implements IMediaPlayer.OnInfoListener{

    public final IjkVideoViewSimple videoView;

    public SimpleInfoListener(IjkVideoViewSimple videoViewSimple) {

    	videoView = videoViewSimple;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                GlobalLog.logVerbose(IjkVideoViewSimple.TAG, "MEDIA_INFO_BUFFERING_START:"+videoView.mIjkVideoView.getCurrentState());
                // The buffering display is shown only once the position is past 300, so buffering
                // at the very start of a video does not trigger it.
                if (videoView.mIjkVideoView.getCurrentPosition() > 300) {
                    videoView.mController.onBufferingStart();
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
            	GlobalLog.logVerbose(IjkVideoViewSimple.TAG, "MEDIA_INFO_BUFFERING_END:"+videoView.mIjkVideoView.getCurrentState());
            	// 3 = playing, 4 = paused
            	if (videoView.mIjkVideoView.getCurrentState() == 3) {
                	videoView.mController.onPlayingStatus();
                } else if (videoView.mIjkVideoView.getCurrentState() == 4) {
                	videoView.mController.onPauseStatus();
                }
                break;
        }
        // Returns false for every code, and any info code other than the two buffering codes is
        // ignored.
        return false;
    }

}
