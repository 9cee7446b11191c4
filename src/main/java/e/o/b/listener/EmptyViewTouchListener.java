/*
 * On each finger move, asks the empty view to re-evaluate whether pull-to-refresh is enabled.
 */
package e.o.b.listener;

import android.view.MotionEvent;
import android.view.View;

import com.prilalio.cartools.widget.EmptyView;

public class EmptyViewTouchListener implements View.OnTouchListener {
    public final EmptyView emptyView;

    public EmptyViewTouchListener(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            emptyView.updateRefreshEnabled();
        }
        // Returning false leaves every touch to the view's own handling.
        return false;
    }
}
