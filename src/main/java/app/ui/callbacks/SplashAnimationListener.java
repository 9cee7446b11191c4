/*
 * Listener for the splash countdown animation that opens the next screen from SplashActivity
 * whether the animation ends or is cancelled; start and repeat events are ignored.
 */
package app.ui.callbacks;

import android.animation.Animator;

import com.prilalio.cartools.activity.SplashActivity;

public class SplashAnimationListener implements Animator.AnimatorListener {
    public final SplashActivity activity;

    public SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SplashActivity.openNextScreen(activity);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        SplashActivity.openNextScreen(activity);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
