// Stand-in for ViewPagerIndicator (shizhefei) com.shizhefei.view.indicator.slidebar.ScrollBar, written from the
// project's callers: the mark a FixedIndicatorView draws under its selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {
    /** Draws the mark for a tab spanning left..right, at the bottom of a strip bottom pixels high. */
    void draw(Canvas canvas, int left, int right, int bottom);
}
