/*
 * Base for dialogs anchored to the screen bottom that slide in and out. The constructor loads both
 * animations and attaches a DialogAnimationListener to the slide-out one. The static helpers
 * callSuperDismiss and setDismissing give that listener access to the private real dismiss and to
 * the dismissing flag. The flag, set in onTouch, keeps repeated touches from starting dismissal
 * more than once.
 */
package com.prilalio.cartools.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prilalio.kkcar.R;

import e.o.b.listener.DialogAnimationListener;

public class BaseDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    public Context mContext;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public boolean dismissing;

    public BaseDialog(Context context) {
        super(context, R.style.loading_dialog);
        mContext = context;
        slideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_slide_in);
        slideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_slide_out);
        slideOutAnimation.setAnimationListener(new DialogAnimationListener(this));
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    // Lets the slide-out listener close the dialog for real once the animation ends.
    public static void callSuperDismiss(BaseDialog dialog) {
        dialog.superDismiss();
    }

    /**
     * Returns the value passed in, so the caller can set the flag and use the result in one
     * expression.
     */
    public static boolean setDismissing(BaseDialog dialog, boolean dismissing) {
        dialog.dismissing = dismissing;
        return dismissing;
    }

    /**
     * Empty default; subclasses override it to handle their own buttons.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The flag is cleared only through setDismissing, so until then further touches are
        // ignored.
        if (!dismissing) {
            dismissing = true;
            dismiss();
        }
        // Every touch is consumed, whether or not dismissal started.
        return true;
    }

    private void superDismiss() {
        super.dismiss();
    }

    /**
     * Empty hook for subclasses; nothing in BaseDialog calls it.
     */
    public void onDismissed() {

    }
}
