/*
 * Limits the share comment field to 50 characters and reports the current length to the activity
 * as a word count.
 */
package app.square.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.prilalio.cartools.square.VideoShareActivity;

public class ShareTextWatcher implements TextWatcher {
    private final VideoShareActivity activity;

    public ShareTextWatcher(VideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String charSequence = s.toString();
        // the comment is capped at 50 characters
        if (charSequence.length() > 50) {
            // For example, reaching 53 characters keeps the first 50. If this watcher is attached
            // to that same field, setText fires afterTextChanged again with 50 characters, which
            // takes the else branch and records 50.
            String truncated = charSequence.substring(0, 50);
            VideoShareActivity.getCommentEdit(activity).setText(truncated);
            VideoShareActivity.getCommentEdit(activity).setSelection(50);
        } else {
            VideoShareActivity.setWordCount(activity, charSequence.length());
        }
    }
}
