/*
 * Logs the what code of any player error, leaving extra unlogged, and returns false so the error
 * is reported as not handled.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.VideoPlayHelper;

import app.log.Logger;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayErrorListener implements IMediaPlayer.OnErrorListener{

    public final VideoPlayHelper playHelper;

    public VideoPlayErrorListener(VideoPlayHelper videoPlayHelper) {

        playHelper = videoPlayHelper;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

    	Logger.logError("mgvideo error "+what);
    	
        return false;
    }

}
