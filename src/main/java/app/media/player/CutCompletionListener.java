/*
 * Forwards the player's completion event to the cutting view's completion handling, which the
 * position check task also calls when the clip end is reached.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CutCompletionListener implements IMediaPlayer.OnCompletionListener{


    public final IjkVideoViewForVideoCut videoView;
    public CutCompletionListener(IjkVideoViewForVideoCut videoView){
        this.videoView = videoView ;
    }
    @Override
    public void onCompletion(IMediaPlayer mp) {
               videoView.playCompletion();
    }
}
