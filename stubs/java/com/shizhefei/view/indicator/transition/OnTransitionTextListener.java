// Stand-in for ViewPagerIndicator (shizhefei) com.shizhefei.view.indicator.transition.OnTransitionTextListener,
// written from the project's callers: gives a tab's TextView the selected or unselected colour and text size (sp).
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int selectColor;
    private int unSelectColor;
    private boolean colorSet = false;
    private float selectSize;
    private float unSelectSize;
    private boolean sizeSet = false;

    public OnTransitionTextListener() {
    }

    public final OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        colorSet = true;
        return this;
    }

    public final OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        sizeSet = true;
        return this;
    }

    /** The tab view itself when it is a TextView. */
    public TextView getTextView(View tabItemView, int position) {
        // In this stub a tab view that is not a TextView gives null, and onTransition then leaves
        // it unchanged; the library casts the view instead, which throws ClassCastException for
        // other views.
        return tabItemView instanceof TextView ? (TextView) tabItemView : null;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        if (textView == null) {
            return;
        }
        if (colorSet) {
            textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
        if (sizeSet) {
            textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    private static int blend(int from, int to, float percent) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            result |= ((int) (a + (b - a) * percent) & 0xff) << shift;
        }
        return result;
    }
}
