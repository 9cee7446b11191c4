/*
 * On each finger move over the attached view, lets the swipe-refresh layout decide from the list
 * view whether a pull may start a refresh.
 */
package e.o.b.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;

public class SwipeRefreshAbilityTouchListener implements View.OnTouchListener {
    public final PrilaLioSwipeRefreshLayout swipeRefreshLayout;
    public final ListView listView;

    public SwipeRefreshAbilityTouchListener(PrilaLioSwipeRefreshLayout swipeRefreshLayout, ListView listView) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            swipeRefreshLayout.setSwipeRefreshAbility(listView);
        }
        // Returning false keeps the move event flowing to the view's own handling, so the list
        // still scrolls.
        return false;
    }
}
