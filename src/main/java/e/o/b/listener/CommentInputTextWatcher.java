/*
 * Keeps the comment submit button in step with the comment text and caps the text at 140
 * characters. A flag on the layout records that the button still needs its active styling.
 * Clearing the text resets the button to its default look, removes its click listener and sets the
 * flag. The first non-empty change then applies the active look, makes the layout the click
 * handler and clears the flag.
 */
package e.o.b.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prilalio.cartools.widget.MGCommentInputModelRelativeLayout;
import com.prilalio.kkcar.R;

public class CommentInputTextWatcher implements TextWatcher {
    public final MGCommentInputModelRelativeLayout layout;

    public CommentInputTextWatcher(MGCommentInputModelRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        if (TextUtils.isEmpty(content)) {
            MGCommentInputModelRelativeLayout.setSubmitEnabled(layout, true);
            MGCommentInputModelRelativeLayout.getSubmitButton(layout).setBackgroundResource(R.drawable.drawable_commentinput_default_bg);
            MGCommentInputModelRelativeLayout.getSubmitTitle(layout).setTextColor(layout.getResources().getColor(R.color.fragment_square_gray));
            MGCommentInputModelRelativeLayout.getSubmitButton(layout).setOnClickListener(null);
        } else {
            // Only the first change after the text was empty restyles the button; later edits find
            // the flag cleared and skip this.
            if (MGCommentInputModelRelativeLayout.isSubmitEnabled(layout)) {
                MGCommentInputModelRelativeLayout.getSubmitButton(layout).setBackgroundResource(R.drawable.selector_commentinput_submit_bg);
                MGCommentInputModelRelativeLayout.getSubmitTitle(layout).setTextColor(Color.WHITE);
                MGCommentInputModelRelativeLayout.getSubmitButton(layout).setOnClickListener(layout);
            }
            MGCommentInputModelRelativeLayout.setSubmitEnabled(layout, false);
            // Calling setText re-enters this method with exactly 140 characters, so this branch
            // does not run again; the cursor is then placed at the end.
            if (content.length() > 140) {
                MGCommentInputModelRelativeLayout.getCommentEdit(layout).setText(content.substring(0, 140));
                MGCommentInputModelRelativeLayout.getCommentEdit(layout).setSelection(140);
            }
        }
    }
}
