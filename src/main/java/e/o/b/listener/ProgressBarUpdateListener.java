/*
 * Drives a progress bar from a float animation. Each frame stores the raw progress and a rounded
 * whole-number progress, notifies any progress listener, and redraws.
 */
package e.o.b.listener;

import android.animation.ValueAnimator;

import com.prilalio.cartools.widget.BaseProgressBar;

public class ProgressBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseProgressBar progressBar;

    public ProgressBarUpdateListener(BaseProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; the same value is converted to an int both for
        // rounding and for the listener.
        float tempProgress = (float) animation.getAnimatedValue();
        BaseProgressBar.setProgress(progressBar, tempProgress);
        BaseProgressBar.setRoundedProgress(progressBar, BaseProgressBar.roundProgress(BaseProgressBar.toIntProgress(tempProgress)));
        if (BaseProgressBar.getProgressListener(progressBar) != null) {
            BaseProgressBar.getProgressListener(progressBar).onProgress(BaseProgressBar.toIntProgress(tempProgress));
        }
        progressBar.invalidate();
    }
}
