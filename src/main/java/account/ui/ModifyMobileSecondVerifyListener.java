/*
 * Reacts to the verification-code request on the second modify-mobile step; failure dismisses the
 * progress dialog and toasts the message.
 */
package account.ui;

import com.prilalio.cartools.account.ModifyMobileSecondActivity;

import app.util.ToastUtil;
import app.bind.callback.VerifyCodeCallback;

public class ModifyMobileSecondVerifyListener implements VerifyCodeCallback {

    private final ModifyMobileSecondActivity activity;

    public ModifyMobileSecondVerifyListener(ModifyMobileSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyCodeGetSuccess() {
        activity.mProgressDialog.dismiss();
        // Disabled so no new request can start while the countdown runs;
        // ModifyMobileSecondCountdown makes it clickable again at zero.
        activity.mBtnGetCode.setClickable(false);
        // Starting at 60 gives 60 one-second ticks showing 60s down to 1s, then the run at zero
        // unlocks the button.
        ModifyMobileSecondActivity.setCountdown(activity, 60);
        ModifyMobileSecondActivity.getHandler(activity).post(ModifyMobileSecondActivity.getCountdownTask(activity));
    }

    @Override
    public void onVerifyCodeFailed(String s) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showShortToast(ModifyMobileSecondActivity.getPageContext(activity), s);
    }
}
