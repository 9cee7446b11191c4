package app.feedback;

import android.view.View;

import com.prilalio.cartools.activity.feedback.WVBrowserActivity;

/**
 * A long press on the title bar's back icon closes the browser at once, whatever page history it
 * holds.
 */
public class CloseOnLongClickListener implements View.OnLongClickListener {
    public final WVBrowserActivity activity;

    public CloseOnLongClickListener(WVBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.finish();
        return true;
    }
}
