/*
 * Click listener that smoothly scrolls the square fragment's list back to position 0, the top.
 */
package app.fragment.tasks;

import android.view.View;

import com.prilalio.cartools.fragment.FragmentSquare;

public class SquareScrollListener implements View.OnClickListener {

    public final FragmentSquare square;

    public SquareScrollListener(FragmentSquare square) {
        this.square = square;
    }

    @Override
    public void onClick(View v) {
        FragmentSquare.getListView(square).smoothScrollToPosition(0);
    }

}
