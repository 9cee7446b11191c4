/*
 * Runnable that scrolls the adapter's ListView so the row at the adapter's current position
 * becomes selected.
 */
package app.adapter;

// 选择当前播放的视频数据
public class SelectCurrentRunnable implements Runnable {
	public final SquareListAdapter adapter;

	public SelectCurrentRunnable(SquareListAdapter squarelistadapter) {
		adapter = squarelistadapter;
	}

	@Override
	public void run() {
		SquareListAdapter.getListView(adapter).setSelection(adapter.getCurrentPosition());
	}
}
