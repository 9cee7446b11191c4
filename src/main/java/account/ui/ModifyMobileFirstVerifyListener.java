/*
 * Reacts to the verification-code request on the first modify-mobile step; failure dismisses the
 * progress dialog and toasts the message.
 */
package account.ui;

import com.prilalio.cartools.account.ModifyMobileFirstActivity;

import app.util.ToastUtil;
import app.bind.callback.VerifyCodeCallback;

public class ModifyMobileFirstVerifyListener implements VerifyCodeCallback{
    
    private final ModifyMobileFirstActivity activity;
    
    public ModifyMobileFirstVerifyListener(ModifyMobileFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyCodeGetSuccess() {
        activity.mProgressDialog.dismiss();
        // Disabled so no new request can start while the countdown runs;
        // ModifyMobileFirstCountdown makes it clickable again at zero.
        activity.mBtnGetCode.setClickable(false);
        // Starting at 60 gives 60 one-second ticks showing 60s down to 1s, then the run at zero
        // unlocks the button.
        ModifyMobileFirstActivity.setCountdown(activity, 60);
        ModifyMobileFirstActivity.getHandler(activity).post(ModifyMobileFirstActivity.getCountdownTask(activity));
    }

    @Override
    public void onVerifyCodeFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(ModifyMobileFirstActivity.getContext10(activity), s);
    }
}
