/*
 * Closes the video details action-bar popup when the back key reaches the view this listener is
 * attached to, and still lets the event go on.
 */
package e.o.b.listener;

import android.view.KeyEvent;
import android.view.View;

import com.prilalio.cartools.widget.VideoDetailsActionbarMenuPopupWindow;

public class ActionbarMenuKeyListener implements View.OnKeyListener {
    public final VideoDetailsActionbarMenuPopupWindow menuWindow;

    public ActionbarMenuKeyListener(VideoDetailsActionbarMenuPopupWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The action is not checked, so both the down and the up event of the back key call
        // dismiss; returning false leaves the key for later handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VideoDetailsActionbarMenuPopupWindow.getPopupWindow(menuWindow).dismiss();
            return false;
        } else {
            return false;
        }
    }
}
