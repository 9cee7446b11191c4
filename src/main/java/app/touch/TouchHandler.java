/*
 * Defines a touch-handling contract with blocked and active state queries, listener registration,
 * and Android MotionEvent processing.
 */
package app.touch;

import android.view.MotionEvent;

public interface TouchHandler {
    public boolean isTouchBlocked();
    public void setListener(NoOpTouchHandler listener);
    public boolean isTouchActive();

    public boolean onTouchEvent(MotionEvent event);
    }
