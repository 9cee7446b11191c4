/*
 * Runnable that asks a clip progress widget to redraw, so the invalidate runs on whatever thread
 * or queue the task is posted to.
 */
package e.o.b.listener;

import com.prilalio.cartools.widget.ClipProgress;

public class ClipProgressRedrawTask implements Runnable {
    public final ClipProgress clipProgress;

    public ClipProgressRedrawTask(ClipProgress clipProgress) {
        this.clipProgress = clipProgress;
    }

    @Override
    public void run() {
        clipProgress.invalidate();
    }
}
