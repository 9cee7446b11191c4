/*
 * Runnable that turns the swipe-refresh indicator off, so the change can be posted to run later or
 * on the UI thread.
 */
package e.o.b.listener;

import com.prilalio.cartools.widget.PrilaLioSwipeRefreshLayout;

public class SwipeRefreshHideTask implements Runnable {
    public final PrilaLioSwipeRefreshLayout swipeRefreshLayout;

    public SwipeRefreshHideTask(PrilaLioSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void run() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
