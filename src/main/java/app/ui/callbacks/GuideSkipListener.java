/*
 * Click handler that closes the GuideActivity it was built with, ending the guide when the skip
 * control is tapped.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.GuideActivity;

public class GuideSkipListener implements View.OnClickListener {
    public final GuideActivity activity;

    public GuideSkipListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
