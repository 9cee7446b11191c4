/*
 * Runs a one-second countdown on the get-code button of the first modify-mobile step, driven by
 * the activity's handler. While the count is nonzero, each run shows the seconds in red,
 * decrements the count and re-posts the countdown task a second later. At zero it restores the
 * retry label, white text and clickability.
 */
package account.ui;

import com.prilalio.cartools.account.ModifyMobileFirstActivity;
import com.prilalio.kkcar.R;

public class ModifyMobileFirstCountdown implements Runnable {

    private final ModifyMobileFirstActivity activity;

    public ModifyMobileFirstCountdown(ModifyMobileFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ModifyMobileFirstActivity.getCountdown(activity) != 0) {
            activity.mBtnGetCode.setText(ModifyMobileFirstActivity.getCountdown(activity) + "s");
            activity.mBtnGetCode.setTextColor(activity.getResources().getColor(R.color.red));
            ModifyMobileFirstActivity.decrementCountdown(activity);
            ModifyMobileFirstActivity.getHandler(activity).postDelayed(ModifyMobileFirstActivity.getCountdownTask(activity), 1000);
        } else {
            activity.mBtnGetCode.setText("重新获取");
            activity.mBtnGetCode.setClickable(true);
            // The white color comes from a different R class than the red above.
            activity.mBtnGetCode.setTextColor(activity.getResources().getColor(com.car.brand.R.color.white));
        }
    }
}
