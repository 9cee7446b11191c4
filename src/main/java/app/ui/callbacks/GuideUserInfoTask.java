/*
 * Background task that reads the global user info off the main thread and hands it to
 * GuideActivity through its static setter; it returns nothing and has no completion step.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.GuideActivity;

/**
 * 加载用户数据
 */
public class GuideUserInfoTask extends AsyncTask<Void, Void, Void> {
    public final GuideActivity activity;

    public GuideUserInfoTask(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        GuideActivity.setUserInfo(activity, GlobalUserInfo.getUserInfo());
        return null;
    }
}
