/*
 * One tick of the registration screen's code countdown. While the count is nonzero, it shows the
 * count with an s suffix in red, decrements it and reposts the activity's countdown runnable after
 * 1000 ms. At zero it restores the button's text, makes the button clickable and colours it white.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.RegisterActivity;
import com.prilalio.kkcar.R;

// 倒计时任务
public class RegisterCountdownTask implements Runnable {
    public final RegisterActivity activity;

    public RegisterCountdownTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starting at 3, the ticks show 3s, 2s and 1s a second apart, and the fourth tick, at 0,
        // re-enables the button.
        if (RegisterActivity.getCountdown(activity) != 0) {
            RegisterActivity.getCodeButton(activity).setText(RegisterActivity.getCountdown(activity) + "s");
            RegisterActivity.getCodeButton(activity).setTextColor(activity.getResources().getColor(R.color.red));
            RegisterActivity.decrementCountdown(activity);
            RegisterActivity.getHandler(activity).postDelayed(RegisterActivity.getCountdownRunnable(activity), 1000);
        } else {
            RegisterActivity.getCodeButton(activity).setText("重新获取");
            RegisterActivity.getCodeButton(activity).setClickable(true);
            RegisterActivity.getCodeButton(activity).setTextColor(activity.getResources().getColor(com.car.brand.R.color.white));
        }
    }
}
