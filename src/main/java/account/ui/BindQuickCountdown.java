/*
 * Runs a one-second countdown on the activity's get-code button by re-posting the activity's
 * countdown task through its handler while the count is nonzero. Each tick shows the remaining
 * seconds and then decrements the count. At zero the button gets the retry label and becomes
 * clickable again.
 */
package account.ui;

import com.car.brand.R;
import com.prilalio.cartools.account.BindQuickActivity;

public class BindQuickCountdown implements Runnable {

    private final BindQuickActivity activity;

    public BindQuickCountdown(BindQuickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (BindQuickActivity.getCountdown(activity) != 0) {
            activity.mBtnGetCode.setText(BindQuickActivity.getCountdown(activity) + "s");
            activity.mBtnGetCode.setTextColor(activity.getResources().getColor(R.color.white));
            BindQuickActivity.decrementCountdown(activity);
            // The chain ends only when the count reaches zero.
            BindQuickActivity.getHandler(activity).postDelayed(BindQuickActivity.getCountdownTask(activity), 1000);
        } else {
            activity.mBtnGetCode.setText("重新获取");
            activity.mBtnGetCode.setClickable(true);
            activity.mBtnGetCode.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }
}
