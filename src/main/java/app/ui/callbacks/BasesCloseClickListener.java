/*
 * Click listener that finishes the given bases activity, closing it whenever the view it is
 * attached to is tapped.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.BasesActivity;

public class BasesCloseClickListener implements android.view.View.OnClickListener {
    public final BasesActivity basesActivity;

    public BasesCloseClickListener(BasesActivity basesActivity) {
        this.basesActivity = basesActivity;
    }

    @Override
    public void onClick(View v) {
        basesActivity.finish();
    }
}
