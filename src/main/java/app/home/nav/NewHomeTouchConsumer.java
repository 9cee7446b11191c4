/*
 * A touch listener that returns true for every event, so the view it is set on consumes all
 * touches.
 */
package app.home.nav;

import android.view.MotionEvent;
import android.view.View;

import com.prilalio.cartools.homepage.NewHomeFragment;

public class NewHomeTouchConsumer implements View.OnTouchListener {

    private final NewHomeFragment fragment;

    public NewHomeTouchConsumer(NewHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
