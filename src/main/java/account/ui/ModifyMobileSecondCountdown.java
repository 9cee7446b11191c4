/*
 * Runs a one-second countdown on the get-code button of the second modify-mobile step, driven by
 * the activity's handler. While the count is nonzero, each run shows the seconds in red,
 * decrements the count and re-posts the countdown task a second later. At zero it restores the
 * retry label, white text and clickability.
 */
package account.ui;

import com.prilalio.cartools.account.ModifyMobileSecondActivity;
import com.prilalio.kkcar.R;

public class ModifyMobileSecondCountdown implements Runnable {

    private final ModifyMobileSecondActivity activity;

    public ModifyMobileSecondCountdown(ModifyMobileSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ModifyMobileSecondActivity.getCountdown(activity) != 0) {
            activity.mBtnGetCode.setText(ModifyMobileSecondActivity.getCountdown(activity) + "s");
            activity.mBtnGetCode.setTextColor(activity.getResources().getColor(R.color.red));
            ModifyMobileSecondActivity.decrementCountdown(activity);
            ModifyMobileSecondActivity.getHandler(activity).postDelayed(ModifyMobileSecondActivity.getCountdownTask(activity), 1000);
        } else {
            activity.mBtnGetCode.setText("重新获取");
            activity.mBtnGetCode.setClickable(true);
            // The white color comes from a different R class than the red above.
            activity.mBtnGetCode.setTextColor(activity.getResources().getColor(com.car.brand.R.color.white));
        }
    }
}
