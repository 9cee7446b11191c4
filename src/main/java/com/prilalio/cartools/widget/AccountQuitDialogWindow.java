/*
 * Bottom sheet asking the user to confirm quitting the account, built on BaseDialog's slide
 * animations. show() makes the content visible and slides it in. dismiss() only starts the
 * slide-out, leaving the real close to the listener BaseDialog attaches to that animation.
 * onDismissed hides the content again.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prilalio.kkcar.R;

public class AccountQuitDialogWindow extends BaseDialog {

    public View rootView;
    public View mainLayout;
    public OnQuitClickListener quitClickListener;

    public interface OnQuitClickListener {

        void onQuitClick();

    }

    public AccountQuitDialogWindow(Context context) {
        super(context);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.account_quit_pop_layout, null);
        // A touch that reaches the root view goes to BaseDialog.onTouch, which starts dismissal.
        rootView.setOnTouchListener(this);
        mainLayout = rootView.findViewById(R.id.ll_main);
        rootView.findViewById(R.id.tv_quit).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        setContentView(rootView);
        Window window = getWindow();
        // Makes the sheet span the full screen width while keeping its own height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

     public void setOnQuitClickListener(OnQuitClickListener quitClickListener) {
        this.quitClickListener = quitClickListener;
    }

    @Override
    public void dismiss() {
        // Does not call super.dismiss(); the dialog stays open until the slide-out listener closes
        // it.
        mainLayout.startAnimation(slideOutAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quit:
                // With no listener set, tapping quit does nothing at all, not even dismissing.
                if (quitClickListener != null) {
                    quitClickListener.onQuitClick();
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Hiding the content here lets the next show() slide in from a hidden state.
        mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.startAnimation(slideInAnimation);
    }
}
