/*
 * Runnable that selects, in the adapter's ListView, the row at the adapter's current position,
 * scrolling the list to bring it into view.
 */
package app.adapter;

/**
 * 选择当前播放的视频数据
 */
public class SelectCurrentTask implements Runnable {

    public final SquareListAdapter adapter;

    public SelectCurrentTask(SquareListAdapter squareListAdapter) {
        adapter = squareListAdapter;
    }

    @Override
    public void run() {
        // 当前播放位置
        SquareListAdapter.getListView(adapter).setSelection(adapter.getCurrentPosition());
    }
}
