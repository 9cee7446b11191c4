/*
 * Error listener for the cutting view that ignores both codes and reports every error as handled,
 * doing nothing else with the view.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CutErrorListener  implements IMediaPlayer.OnErrorListener{

    public final IjkVideoViewForVideoCut videoView;

    public CutErrorListener(IjkVideoViewForVideoCut videoView){
             this.videoView = videoView ;
    }


    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return true;
    }
}
