/*
 * Scrolls the square list so that an anchor view inside a row's comment area ends at the bottom of
 * the list. It then posts BrowserScrollRunnable to run 100 ms later.
 */
package app.fragment.tasks;

import android.view.View;

import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.cartools.fragment.FragmentSquareBk;

import app.adapter.SquareAdapter;

public class CommentScrollRunnable implements Runnable {
    public final FragmentSquareBk bk;
    public final SquareInfo.CommentTempInfo commentInfo;
    public final View anchorView;

    public CommentScrollRunnable(FragmentSquareBk bk, SquareInfo.CommentTempInfo commentInfo, View anchorView) {
        this.bk = bk;
        this.commentInfo = commentInfo;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {

        // Converts the adapter position into a child index. For example, position 12 with first
        // visible position 9 gives child 2. A row that is off screen yields null, and nothing
        // happens.
        int position = commentInfo.getPosition() - FragmentSquareBk.getListView(bk).getFirstVisiblePosition();
        View selectedView = FragmentSquareBk.getListView(bk).getChildAt(position);
        if (selectedView == null) return;
        SquareAdapter.ViewHolder holder = (SquareAdapter.ViewHolder) selectedView.getTag();

        if (holder == null) return;

        float offset = holder.bottomLayout.getY() + holder.commentLayout.getY();
        // offset is the bottom layout's y plus the comment layout's y within it. Example: list
        // height 1000, offset 300, anchor y 40 and anchor height 60 give top 600, so the anchor's
        // bottom sits at 1000.
        int top = FragmentSquareBk.getListHeight(bk) - (int) (offset + anchorView.getY() + anchorView.getMeasuredHeight());
        FragmentSquareBk.getListView(bk).setSelectionFromTop(commentInfo.getPosition(), top);

        FragmentSquareBk.getListView(bk).postDelayed(new BrowserScrollRunnable(this), 100L);
    }
}
