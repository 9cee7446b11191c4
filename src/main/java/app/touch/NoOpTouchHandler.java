/*
 * Implements TouchHandler as a do-nothing: touch is never blocked or active, setListener ignores
 * its argument, and onTouchEvent reports each event as not consumed.
 */
package app.touch;

import android.view.MotionEvent;

/**
 * A TouchHandler that blocks nothing and consumes no event.
 */
public class NoOpTouchHandler implements TouchHandler {

    @Override
    public boolean isTouchBlocked() {
        return false;
    }

    @Override
    public void setListener(NoOpTouchHandler listener) {
    }

    @Override
    public boolean isTouchActive() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
