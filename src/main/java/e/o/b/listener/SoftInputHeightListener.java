/*
 * Watches layout passes to detect the soft keyboard and to measure its height from the window's
 * visible frame.
 */
package e.o.b.listener;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import app.util.DimensionUtil;
import app.util.PreferenceUtil2;

import com.prilalio.cartools.widget.SoftInputLinearLayout;

/**
 * Records the keyboard height when the keyboard is shown
 * and notifies the listener.
 */
public class SoftInputHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SoftInputLinearLayout layout;

    public SoftInputHeightListener(SoftInputLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        final Rect visibleFrame = new Rect();
        layout.getWindowVisibleDisplayFrame(visibleFrame);
        final int visibleFrameHeight = visibleFrame.bottom - visibleFrame.top;
        // A gap of more than 200 dp between the display height and the visible height counts as a
        // keyboard; smaller gaps and a hidden keyboard change nothing.
        if (SoftInputLinearLayout.getDisplayHeight(layout) - visibleFrameHeight > DimensionUtil.dpToPx(layout.getContext(), 200)) {

            /* The keyboard is showing */
            final int keyboardHeight = SoftInputLinearLayout.getDisplayHeight(layout) - visibleFrameHeight - SoftInputLinearLayout.getStatusBarHeight(layout);

            // For example, a 1920 px display, 1100 px visible and a 60 px status bar give 760.
            // Only a changed height is stored, sent to the show listener and saved to preferences;
            // that listener is called without a null check, so it must be set.
            if (keyboardHeight != SoftInputLinearLayout.getKeyboardHeight(layout)) {
                SoftInputLinearLayout.setKeyboardHeight(layout, keyboardHeight);
                SoftInputLinearLayout.getSoftInputShowListener(layout).onSoftInputShow(keyboardHeight);
                PreferenceUtil2.commitInt("peference_softinput_height", SoftInputLinearLayout.getKeyboardHeight(layout));
            }
        }
    }
}
