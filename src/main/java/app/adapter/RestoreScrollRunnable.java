package app.adapter;

/**
 * Restore the last scroll position after shrink layout
 */
public class RestoreScrollRunnable implements Runnable {
    public final LegacyEventListAdapter adapter;


    public RestoreScrollRunnable(LegacyEventListAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * Reapplies the first visible position and its pixel offset saved in onExpend, once the row
     * has shrunk back.
     */
    @Override
    public void run() {
        adapter.mListView.setSelectionFromTop(adapter.savedListPosition, adapter.savedListTop);
    }
}
