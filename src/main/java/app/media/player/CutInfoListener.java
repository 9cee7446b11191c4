/*
 * Inspects buffering start (701) and buffering end (702) info events for the cutting view's inner
 * player.
 */
package app.media.player;

import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CutInfoListener implements IMediaPlayer.OnInfoListener{


    public final IjkVideoViewForVideoCut videoView;
    public CutInfoListener(IjkVideoViewForVideoCut videoView){

         this.videoView = videoView ;
    }
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        switch (what) {
            case 701://开始缓冲
                videoView.mIjkVideoView.getCurrentPosition();
                break;

            case 702://缓冲结束
                if (videoView.mIjkVideoView.getCurrentState() != 3) {
                    videoView.mIjkVideoView.getCurrentState();
                }
                break;

        }

        // Returning false reports the event as not handled, unlike the other view's info listener,
        // which returns true.
        return false;
    }
}
