/*
 * Touch listener that consumes every touch event on its view by returning true, so the view's own
 * touch handling and clicks never run.
 */
package e.o.b.listener;

import android.view.MotionEvent;
import android.view.View;

import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;

public class SwipeRefreshTouchBlocker implements View.OnTouchListener {
    public final PrilaLioSwipeRefreshLayout swipeRefreshLayout;

    public SwipeRefreshTouchBlocker(PrilaLioSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
