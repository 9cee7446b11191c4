/*
 * Saves the new phone number from the second modify-mobile step as the stored username, on a
 * background thread. On success, the main thread updates the global user, toasts, posts a
 * modify-mobile-success BusEvent on the default EventBus and finishes the activity. On failure it
 * only toasts.
 */
package account.ui;

import android.os.AsyncTask;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.ModifyMobileSecondActivity;
import com.prilalio.kkcar.R;

import app.dao.UserDao;
import app.event.BusEvent;
import app.util.ToastUtil;

public class ModifyMobileSubmitTask extends AsyncTask<Void, Void, Boolean> {

    private final ModifyMobileSecondListener listener;

    public ModifyMobileSubmitTask(ModifyMobileSecondListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // The update succeeds only if at least one row changed.
        return UserDao.getInstance().updateUsername(ModifyMobileSecondActivity.getPhoneNumber(listener.activity)) > 0;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Dismissed before branching so the dialog closes on both outcomes.
        listener.activity.mProgressDialog.dismiss();
        if (result) {
            GlobalUserInfo.getUserInfo().setUsername(ModifyMobileSecondActivity.getPhoneNumber(listener.activity));
            ToastUtil.showToastRes(ModifyMobileSecondActivity.getToastContext(listener.activity), R.string.modify_mobile_success);
            org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_modify_mobile_success"));
            listener.activity.finish();
        } else {
            ToastUtil.showToastRes(ModifyMobileSecondActivity.getHostContext(listener.activity), R.string.modify_mobile_failed);
        }
    }
}
