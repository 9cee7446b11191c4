/*
 * Runs the height update on the first global layout only: after updating once it clears the
 * fixer's first flag, and every later callback does nothing.
 */
package app.ui.util;

import android.view.ViewTreeObserver;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ContentHeightFixer fixer;

    public LayoutListener(ContentHeightFixer fixer) {
        this.fixer = fixer;
    }

    @Override
    public void onGlobalLayout() {
        if (ContentHeightFixer.isFirst(fixer)) {
            ContentHeightFixer.updateHeightOf(fixer);
            ContentHeightFixer.setFirst(fixer, false);
        }
    }
}
