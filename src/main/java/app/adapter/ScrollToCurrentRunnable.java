/*
 * Posted by scrollToCurrentDelayed. After 500 ms it scrolls the list to the position selected at
 * run time.
 */
package app.adapter;

public class ScrollToCurrentRunnable implements Runnable {
    public final LegacyEventListAdapter adapter;


    public ScrollToCurrentRunnable(LegacyEventListAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void run() {
        adapter.mListView.setSelection(adapter.getCurrentPosition());
    }
}
