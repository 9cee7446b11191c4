/*
 * Posted 300 ms after onExpend enlarges the active row. When it runs, it scrolls the list to the
 * adapter's selected position.
 */
package app.adapter;

/**
 * After expand scroll to last selected item
 */
public class ScrollAfterExpandRunnable implements Runnable {
    public final LegacyEventListAdapter adapter;


    public ScrollAfterExpandRunnable(LegacyEventListAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void run() {
        adapter.mListView.setSelection(adapter.getCurrentPosition());
    }
}
