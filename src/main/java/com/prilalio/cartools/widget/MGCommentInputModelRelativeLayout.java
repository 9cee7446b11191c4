/*
 * Comment input bar. showCommentInput makes it visible, focuses the text field and sets the hint
 * from the comment target. Tapping submit hands the target and text to the listener, clears the
 * field and hides the bar. hideSoftInput notifies the listener and hides the bar unless
 * keepVisible was set. The text watcher and key listener are built with this layout and attached
 * in onFinishInflate, and the static accessors expose its fields to them.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.kkcar.R;

import e.o.b.listener.CommentInputKeyListener;
import e.o.b.listener.CommentInputTextWatcher;
import app.util.ToastUtil;

/**
 * 评论输入框
 */
public class MGCommentInputModelRelativeLayout extends RelativeLayout implements OnClickListener {

    public EditText commentEdit;

    /**
     * Target of the next submit; it is passed unchanged to onCommentSubmit and replaced on each
     * setCommentTempInfo call.
     */
    public SquareInfo.CommentTempInfo commentTempInfo;

    public RelativeLayout submitButton;
    public TextView submitTitle;

    public CommentInputListener commentInputListener;

    /**
     * Starts true; in this file only the static setter changes it.
     */
    public boolean submitEnabled = true;

    /**
     * Set only to true, by setKeepVisible(), so once set the bar stays shown after hideSoftInput
     * for this instance.
     */
    public boolean keepVisible;

    /**
     * 供输入监听访问字段
     */
    public static EditText getCommentEdit(MGCommentInputModelRelativeLayout layout) {
        return layout.commentEdit;
    }

    public static RelativeLayout getSubmitButton(MGCommentInputModelRelativeLayout layout) {
        return layout.submitButton;
    }

    public static TextView getSubmitTitle(MGCommentInputModelRelativeLayout layout) {
        return layout.submitTitle;
    }

    public static boolean isSubmitEnabled(MGCommentInputModelRelativeLayout layout) {
        return layout.submitEnabled;
    }

    public static void setSubmitEnabled(MGCommentInputModelRelativeLayout layout, boolean enabled) {
        layout.submitEnabled = enabled;
    }


    public MGCommentInputModelRelativeLayout(Context context) {
        super(context);
    }

    public MGCommentInputModelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGCommentInputModelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCommentTempInfo(SquareInfo.CommentTempInfo commentTempInfo) {

        // Uses the reply hint when the target has a non-zero reply user who is not the signed-in
        // user, or when no user is signed in. Example: replyuserid 42 with current user 7 gives
        // the reply text, then the name, then ":". A replyuserid of 7 or 0 gives the plain comment
        // hint.
        if (commentTempInfo.getReplyuserid() != 0 && (GlobalUserInfo.getUserInfo() == null
                || commentTempInfo.getReplyuserid() != GlobalUserInfo.getUserInfo().getUserid())) {
            commentEdit.setHint(this.getResources().getString(R.string.reply) + commentTempInfo.getReplyusername() + ":");
        } else {
            commentEdit.setHint(this.getResources().getString(R.string.my_comment));
        }

        this.commentTempInfo = commentTempInfo;
    }

    public void showCommentInput(SquareInfo.CommentTempInfo commentTempInfo) {

        setVisibility(View.VISIBLE);
        commentEdit.requestFocus();

        setCommentTempInfo(commentTempInfo);
    }
    public void setKeepVisible() {

        keepVisible = true;
    }
    public boolean hideSoftInput() {

        commentEdit.clearFocus();
        // Returns true only if the bar was visible, so callers can tell whether this call consumed
        // a hide; focus is cleared in both cases.
        if (getVisibility() == View.VISIBLE) {
            if (commentInputListener != null) {
                commentInputListener.onHideSoftInput();
            }
            if (!keepVisible) {
                setVisibility(View.GONE);
            }
            return true;
        }

        return false;
    }

    /**
     * 评论输入回调接口
     */
    public interface CommentInputListener {

        void onCommentSubmit(SquareInfo.CommentTempInfo commentTempInfo, String content);

        void onHideSoftInput();
    }

    public void setOnCommentInputListener(CommentInputListener listener) {
        this.commentInputListener = listener;
    }

    /**
     * These initializers run before the constructor body, so both objects exist by the time
     * onFinishInflate attaches them.
     */
    public TextWatcher textWatcher = new CommentInputTextWatcher(this);

    public View.OnKeyListener keyListener = new CommentInputKeyListener(this);

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();

        commentEdit = (EditText) findViewById(R.id.et_comment);

        submitButton = (RelativeLayout) findViewById(R.id.rl_submit_btn);
        submitTitle = (TextView) findViewById(R.id.tv_submit_title);

        commentEdit.addTextChangedListener(textWatcher);
        commentEdit.setOnKeyListener(keyListener);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_submit_btn:

                if (commentInputListener != null) {

                    // The blank check uses the trimmed text, but the listener receives the
                    // untrimmed text.
                    if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                        ToastUtil.showShortToast(getContext(), getResources().getString(R.string.comment_context_is_all_blank));
                        return;
                    }

                    commentInputListener.onCommentSubmit(commentTempInfo, commentEdit.getText().toString());

                    // Clearing the field before hideSoftInput leaves it empty for the next
                    // showCommentInput.
                    commentEdit.setText("");

                    hideSoftInput();
                }

                break;
        }
    }
}
