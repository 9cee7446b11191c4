/*
 * Countdown timer that, when its time runs out, seeks the slide layout's progress animator to the
 * play time saved in the updater.
 */
package e.o.b.listener;

import android.os.CountDownTimer;

import com.prilalio.cartools.widget.VideoCutDurationSelectSlideLayout;

public class SlideLayoutCountDownTimer extends CountDownTimer {
    public final VideoCutDurationSelectSlideLayout.SlideAnimationUpdater updater;

    public SlideLayoutCountDownTimer(VideoCutDurationSelectSlideLayout.SlideAnimationUpdater updater, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.updater = updater;
    }

    /**
     * Ticks are ignored and only the finish acts, so the interval only sets how often the timer
     * wakes.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        VideoCutDurationSelectSlideLayout.getProgressAnimator(updater.slideLayout).setCurrentPlayTime(updater.playTime);
    }
}
