/*
 * Hides the comment input's soft keyboard on the back key and consumes that key.
 */
package e.o.b.listener;

import android.view.KeyEvent;
import android.view.View;

import com.prilalio.cartools.widget.MGCommentInputModelRelativeLayout;

public class CommentInputKeyListener implements View.OnKeyListener {
    public final MGCommentInputModelRelativeLayout layout;

    public CommentInputKeyListener(MGCommentInputModelRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true stops the back key here, so no later handler sees it; every other key
        // returns false and passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            layout.hideSoftInput();
            return true;
        }
        return false;
    }
}
