/*
 * RecyclerView that gives GridLayoutAnimationController the row and column of each child when a
 * GridLayoutManager and an adapter are set, so grid layout animations can stagger by position. In
 * every other case it falls back to the base parameters.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index,
                                                int count) {

        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();

        if (adapter != null && layoutManager instanceof GridLayoutManager) {

            // The parameters object on the child's layout params is reused if present and created
            // only once otherwise.
            GridLayoutAnimationController.AnimationParameters animationParameters = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            if (animationParameters == null) {
                animationParameters = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParameters;
            }

            animationParameters.count = count;
            animationParameters.index = index;
            final int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParameters.columnsCount = columns;
            animationParameters.rowsCount = count / columns;

            // Positions are counted back from the last child, so the final item lands in the last
            // row and column. Example with count 9, 3 columns and index 4: invertedIndex 4, column
            // 2 - 1 = 1, rowsCount 3, row 2 - 1 = 1. Index 0 gives invertedIndex 8, column 0 and
            // row 0.
            final int invertedIndex = count - 1 - index;
            animationParameters.column = columns - 1 - (invertedIndex % columns);
            animationParameters.row = animationParameters.rowsCount - 1 - invertedIndex / columns;

        } else {

            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
