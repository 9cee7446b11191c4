/*
 * Posted by CommentScrollRunnable after it scrolls. When run, it passes the fragment's list view
 * to its swipe-refresh layout's setSwipeRefreshAbility.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentSquareBk;

public class BrowserScrollRunnable implements Runnable {
    public final CommentScrollRunnable owner;

    public BrowserScrollRunnable(CommentScrollRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FragmentSquareBk.getSwipeRefresh(owner.bk).setSwipeRefreshAbility(FragmentSquareBk.getListView(owner.bk));
    }
}
