/*
 * Runnable that scrolls the adapter's ListView back to its saved first position, placing that row
 * at the saved top offset.
 */
package app.adapter;

public class RestoreScrollRunnable2 implements Runnable {

    public final SquareListAdapter adapter;

	public RestoreScrollRunnable2(SquareListAdapter squarelistadapter) {
        adapter = squarelistadapter;
    }

	@Override
	public void run() {
		SquareListAdapter.getListView(adapter).setSelectionFromTop(SquareListAdapter.getSavedFirstPosition(adapter), SquareListAdapter.getSavedScrollTop(adapter));
	}
}
