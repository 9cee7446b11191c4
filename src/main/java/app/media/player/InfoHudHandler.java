/*
 * Refreshes a debug info panel with live player statistics. On message 1 it finds the underlying
 * IjkMediaPlayer and writes the decoder name, the frame rates and the audio and video cache sizes
 * into the holder's rows. It then has the holder's handler send message 1 again after 500 ms. A
 * message that finds no usable player returns without scheduling another.
 */
package app.media.player;

import android.os.Handler;
import android.os.Message;

import com.prilalio.cartools.media.widget.media.InfoHudViewHolder;
import com.prilalio.kkcar.R;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;

public class InfoHudHandler extends Handler {

    public final InfoHudViewHolder viewHolder;

    public InfoHudHandler(InfoHudViewHolder infoHudViewHolder) {

        viewHolder = infoHudViewHolder;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // mp stays null unless the holder's player is an IjkMediaPlayer itself or a
            // MediaPlayerProxy that wraps one. A proxy is unwrapped one level only.
            IjkMediaPlayer mp = null;
            if (viewHolder.mMediaPlayer == null)
                return;
            if (viewHolder.mMediaPlayer instanceof IjkMediaPlayer) {
                mp = (IjkMediaPlayer) viewHolder.mMediaPlayer;
            } else if (viewHolder.mMediaPlayer instanceof MediaPlayerProxy) {
                IMediaPlayer internal = ((MediaPlayerProxy) viewHolder.mMediaPlayer).getInternalMediaPlayer();
                if (internal != null && internal instanceof IjkMediaPlayer) {
                    mp = (IjkMediaPlayer) internal;
                }
            }
            if (mp == null)
                return;

            int vdec = mp.getVideoDecoder();
            // Any decoder code other than the two listed leaves the row empty.
            switch (vdec) {
                case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                    viewHolder.setRowValue(R.string.VideoView_vdec, "avcodec");
                    break;
                case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                    viewHolder.setRowValue(R.string.VideoView_vdec, "MediaCodec");
                    break;
                default:
                    viewHolder.setRowValue(R.string.VideoView_vdec, "");
                    break;
            }

            float vOutFps = mp.getVideoOutputFramesPerSecond();
            float vDecFps = mp.getVideoDecodeFramesPerSecond();
            // Decode fps is shown first and output fps second, so 29.971 and 30 become "29.97 /
            // 30.00". Locale.US keeps a dot as the decimal separator.
            viewHolder.setRowValue(R.string.VideoView_fps, String.format(Locale.US, "%.2f / %.2f", vDecFps, vOutFps));

            long vCachedDuration = mp.getVideoCachedDuration();
            long aCachedDuration = mp.getAudioCachedDuration();
            long vCachedBytes = mp.getVideoCachedBytes();
            long aCachedBytes = mp.getAudioCachedBytes();
            // Each cache row pairs a duration with a byte size, both formatted by the holder's
            // static helpers.
            viewHolder.setRowValue(R.string.VideoView_v_cache, String.format(Locale.US, "%s, %s", InfoHudViewHolder.formatedDurationMilli(vCachedDuration), InfoHudViewHolder.formatedSize(vCachedBytes)));
            viewHolder.setRowValue(R.string.VideoView_a_cache, String.format(Locale.US, "%s, %s", InfoHudViewHolder.formatedDurationMilli(aCachedDuration), InfoHudViewHolder.formatedSize(aCachedBytes)));

            // Pending 1 messages are removed first so that repeated handling doesn't stack up
            // several refresh loops.
            viewHolder.mHandler.removeMessages(1);
            viewHolder.mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }
}
