/*
 * Runnable that moves SplashActivity on to its next screen when run; it holds no state besides the
 * activity.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.SplashActivity;

public class SplashNextRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashNextRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity.openNextScreen(activity);
    }
}
