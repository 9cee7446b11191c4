/*
 * When run, it shows a centred toast, stops playback, releases the player with true and stops
 * background play, then resets the state to 0 and reports a null view and false to any play-click
 * listener.
 */
package app.media.player;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;

/**
 * Gives up on the connection if the loading indicator is still showing.
 */
public class ConnectFailRunnable implements Runnable {
    public final IjkVideoViewOldFullScreen owner;

    public ConnectFailRunnable(IjkVideoViewOldFullScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The loading indicator's visibility is the only guard, so running this after loading has
        // finished does nothing.
        if (owner.mControlLoading.getVisibility() == View.VISIBLE) {
            Toast msg = Toast.makeText(owner.getContext(), "连接失败，请尝试重连", Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.show();
            owner.stopPlayback();
            owner.release(true);
            owner.stopBackgroundPlay();
            owner.mCurrentState = 0;
            if (owner.mOnPlayClickListener != null) {
                owner.mOnPlayClickListener.onPlayClick(null, false);
            }
        }
    }
}
