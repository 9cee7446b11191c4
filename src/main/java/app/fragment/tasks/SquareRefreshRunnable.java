/*
 * When run, passes the square fragment's list view to its refresh layout's setSwipeRefreshAbility.
 */
package app.fragment.tasks;

import com.prilalio.cartools.fragment.FragmentSquare;

public class SquareRefreshRunnable implements Runnable {
    public final FragmentSquare square;

    public SquareRefreshRunnable(FragmentSquare square) {
        this.square = square;
    }

    @Override
    public void run() {
        FragmentSquare.getRefreshLayout(square).setSwipeRefreshAbility(FragmentSquare.getListView(square));
    }
}
