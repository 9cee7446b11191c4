package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.BasesActivity;

public class BasesCloseClickListener2 implements android.view.View.OnClickListener {
    public final BasesActivity basesActivity;

    public BasesCloseClickListener2(BasesActivity basesActivity) {
        this.basesActivity = basesActivity;
    }

    @Override
    public void onClick(View v) {
        basesActivity.finish();
    }
}
