/*
 * A timer task that moves work onto the UI thread: when the owner's context is an Activity it
 * posts a HideControlRunnable through runOnUiThread, and otherwise it returns without doing
 * anything.
 */
package app.media.player;

import android.app.Activity;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOldFullScreen;

import java.util.TimerTask;

public class HideControlTask extends TimerTask {
    public final IjkVideoViewOldFullScreen owner;

    public HideControlTask(IjkVideoViewOldFullScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getContext() == null || !(owner.getContext() instanceof Activity)) {
            return;
        }
        ((Activity) owner.getContext()).runOnUiThread(new HideControlRunnable(this));
    }
}
