/*
 * Once the player is prepared, removes the cutting view's loading progress bar; View.GONE also
 * frees its layout space, unlike INVISIBLE.
 */
package app.media.player;

import android.view.View;

import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CutPreparedListener  implements IMediaPlayer.OnPreparedListener{
    public final IjkVideoViewForVideoCut videoView;
    public CutPreparedListener(IjkVideoViewForVideoCut videoView){
        this.videoView = videoView ;
    }
    @Override
    public void onPrepared(IMediaPlayer mp) {

        videoView.mLoadingProgressBar.setVisibility(View.GONE);

    }
}
