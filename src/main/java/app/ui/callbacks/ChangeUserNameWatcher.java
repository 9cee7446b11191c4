/*
 * Text watcher for the user-name edit box. It caps the text at 16 characters and, if the character
 * just before the cursor is judged to be an emoji, deletes text there and shows a short toast.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.prilalio.cartools.activity.ChangeUserNameActivity;

public class ChangeUserNameWatcher implements TextWatcher {
    public final ChangeUserNameActivity activity;

    public ChangeUserNameWatcher(ChangeUserNameActivity changeUserNameActivity) {
        this.activity = changeUserNameActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 限制输入长度
        if (s.toString().length() > 16) {
            // For example, a 20-character paste keeps characters 0 to 15. Setting the text makes
            // this watcher run again, and that pass sees 16 characters and skips the cut.
            String str = s.toString().substring(0, 16);
            ChangeUserNameActivity.getNameEdit(activity).setText(str);
            // Puts the cursor at the end of the trimmed text, and the emoji check below reads that
            // position.
            ChangeUserNameActivity.getNameEdit(activity).setSelection(16);
        }
        // 禁止用户输入表情
        int editEnd = ChangeUserNameActivity.getNameEdit(activity).getSelectionStart();
        if (editEnd > 1) {
            if (ChangeUserNameActivity.isEmojiCharacter(s.charAt(editEnd - 1))) {
                Editable editable = ChangeUserNameActivity.getNameEdit(activity).getText();
                editable.delete(editEnd - 2, editEnd);
                Toast.makeText(activity.mContext, "不支持输入表情符号", Toast.LENGTH_SHORT).show();

            }
        }

    }
}
