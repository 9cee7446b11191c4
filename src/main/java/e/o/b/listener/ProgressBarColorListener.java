/*
 * Applies each frame of a color animation to a progress bar's stored color and its paints.
 */
package e.o.b.listener;

import android.animation.ValueAnimator;

import com.prilalio.cartools.widget.BaseProgressBar;

public class ProgressBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseProgressBar progressBar;

    public ProgressBarColorListener(BaseProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, because the cast fails on any other boxed
        // type.
        int animatedFloatValue = (int) valueAnimator.getAnimatedValue();
        BaseProgressBar.setAnimatedColor(progressBar, animatedFloatValue);
        BaseProgressBar.getPaint(progressBar).setColor(animatedFloatValue);
        // The overlay paint follows the animation only while the color override is -1; otherwise
        // it is left as it is.
        if (BaseProgressBar.getColorOverride(progressBar) == -1) {
            BaseProgressBar.getOverlayPaint(progressBar).setColor(animatedFloatValue);
        }
    }
}
