/*
 * One tick of the password-reset resend countdown. A nonzero count is shown as a prefixed seconds
 * label in red, then decremented, and the activity's countdown runnable is reposted after 1000 ms.
 * At zero the resend view gets its retry text, becomes clickable and turns blue.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.ResetPassordActivity;
import com.prilalio.kkcar.R;

public class ResetCountdownTask implements Runnable {
    public final ResetPassordActivity activity;

    public ResetCountdownTask(ResetPassordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starting at 2, the ticks show 2s and then 1s, and the third tick, at 0, re-enables the
        // view.
        if(ResetPassordActivity.getCountdown(activity)!=0){
            ResetPassordActivity.getResendView(activity).setText("倒计时" + ResetPassordActivity.getCountdown(activity) + "s");
            ResetPassordActivity.getResendView(activity).setTextColor(activity.getResources().getColor(R.color.red));
            ResetPassordActivity.decrementCountdown(activity);
            ResetPassordActivity.getHandler(activity).postDelayed(ResetPassordActivity.getCountdownRunnable(activity), 1000);
        }else{
            ResetPassordActivity.getResendView(activity).setText("重新获取");
            ResetPassordActivity.getResendView(activity).setClickable(true);
            ResetPassordActivity.getResendView(activity).setTextColor(activity.getResources().getColor(R.color.blue));
        }
    }
}
