/*
 * Notifies the account screen that an animation has finished by sending message 7777 to its
 * handler, where AccountMessageHandler closes the photo dialog and acts on the stored pick choice;
 * start and repeat do nothing.
 */
package app.ui.callbacks;

import android.view.animation.Animation;

import com.prilalio.cartools.activity.AccountActivity;

public class AccountAnimationListener implements Animation.AnimationListener {

    public final AccountActivity activity;

    public AccountAnimationListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AccountActivity.getHandler(activity).sendEmptyMessage(7777);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
