/*
 * Reacts when the splash ad image finishes loading. It shows the image and the skip layout, then
 * builds a linear countdown that animates the progress view's percent from 100 to 0. It starts the
 * countdown with the activity's animator listener. Started, failed and cancelled loads are
 * ignored.
 */
package app.ui.callbacks;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.prilalio.cartools.activity.SplashActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SplashImageLoadListener implements ImageLoadingListener {
    public final SplashActivity activity;

    public SplashImageLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String url, View view) {
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason error) {
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        SplashActivity.getAdImage(activity).setImageBitmap(bitmap);
        SplashActivity.getJumpLayout(activity).setVisibility(View.VISIBLE);
        SplashActivity.getAdImage(activity).setVisibility(View.VISIBLE);

        // 动画
        SplashActivity.setCountdownAnimator(activity, ObjectAnimator.ofFloat(SplashActivity.getProgressView(activity), "percent", 100f, 0f)
                .setDuration(SplashActivity.getAdInfo(activity).getDelary() * 1000));

        // The countdown lasts getDelary() seconds converted to milliseconds, so a delay of 3 gives
        // 3000 ms.
        SplashActivity.getCountdownAnimator(activity).setInterpolator(new LinearInterpolator());
        SplashActivity.getCountdownAnimator(activity).addListener(SplashActivity.getAnimatorListener(activity));
        SplashActivity.getCountdownAnimator(activity).start();
        // Removes the pending jump runnable from the handler so the timed jump does not fire while
        // the ad countdown runs.
        SplashActivity.getHandler(activity).removeCallbacks(SplashActivity.getJumpRunnable(activity));
    }

    @Override
    public void onLoadingCancelled(String url, View view) {
    }
}
