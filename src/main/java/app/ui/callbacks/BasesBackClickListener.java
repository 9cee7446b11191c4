/*
 * Click listener holding one BasesActivity; any click on a view it is set on ends that activity by
 * calling finish.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.BasesActivity;

public class BasesBackClickListener implements android.view.View.OnClickListener {
    public final BasesActivity basesActivity;

    public BasesBackClickListener(BasesActivity basesActivity) {
        this.basesActivity = basesActivity;
    }

    @Override
    public void onClick(View v) {
        basesActivity.finish();
    }
}
