/*
 * Time interpolator that ignores elapsed time and returns the fraction held by the updater, so
 * whatever sets that field decides the animation's progress.
 */
package e.o.b.listener;

import android.animation.TimeInterpolator;

import com.prilalio.cartools.widget.VideoCutDurationSelectSlideLayout;

public class SlideLayoutInterpolator implements TimeInterpolator {
    public final VideoCutDurationSelectSlideLayout.SlideAnimationUpdater updater;

    public SlideLayoutInterpolator(VideoCutDurationSelectSlideLayout.SlideAnimationUpdater updater) {
        this.updater = updater;
    }

    @Override
    public float getInterpolation(float input) {
        return updater.fraction;
    }
}
