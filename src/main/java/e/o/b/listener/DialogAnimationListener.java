/*
 * Finishes a dialog's dismissal once its exit animation ends.
 */
package e.o.b.listener;

import android.view.animation.Animation;

import com.prilalio.cartools.widget.BaseDialog;

public class DialogAnimationListener implements Animation.AnimationListener {
    public final BaseDialog dialog;

    public DialogAnimationListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The real dismiss runs only after the animation, then the dialog is told, and the
        // dismissing flag is cleared last, so it stays set for the whole teardown.
        BaseDialog.callSuperDismiss(dialog);
        dialog.onDismissed();
        BaseDialog.setDismissing(dialog, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
