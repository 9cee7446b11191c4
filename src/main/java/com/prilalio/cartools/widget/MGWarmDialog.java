/*
 * Confirm and cancel dialog with an optional title, a content text and two buttons, centred and
 * closable only through its buttons. The setters return the dialog, so calls can chain. Either
 * button calls the matching listener method first and then dismisses. showConfirmOnly hides the
 * cancel button and the divider and gives the confirm button another background.
 */
package com.prilalio.cartools.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilalio.kkcar.R;

public class MGWarmDialog extends Dialog implements View.OnClickListener {

    public TextView mTvTitle;
    public TextView contentText;
    public Button confirmButton;
    public Button cancelButton;
    public View contentView;

    public MGWarmDialog(Context context) {
        super(context, R.style.loading_dialog);
        contentView = getLayoutInflater().inflate(R.layout.layout_warm_dialog, null);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        contentText = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        confirmButton = (Button) contentView.findViewById(R.id.btn_dialog_confirm);
        cancelButton = (Button) contentView.findViewById(R.id.btn_dialog_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(contentView);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public MGWarmDialog setTitle(String title) {
        // The title view is made visible only here, so a dialog built without setTitle keeps
        // whatever visibility the layout gives it.
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        return this;
    }

    public MGWarmDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public MGWarmDialog showConfirmOnly() {
        // findViewById on the dialog searches the content view set in the constructor.
        findViewById(R.id.btn_dividline).setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setBackgroundResource(R.drawable.selector_warm_dialog_btn);
        return this;
    }

    public MGWarmDialog setConfirmText(String conFirmText) {
        confirmButton.setText(conFirmText);
        return this;
    }

    public MGWarmDialog setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
        return this;
    }

    public interface MGWarmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public MGWarmDialogListener listener;

    public MGWarmDialog setListener(MGWarmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The listener runs before dismiss(), so it can still read the dialog's views. With no
     * listener, a tap only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                if (listener != null) listener.onCancel();
                dismiss();
                break;
            case R.id.btn_dialog_confirm:
                if (listener != null) listener.onConfirm();
                dismiss();
                break;
        }
    }
}
