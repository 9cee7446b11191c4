/*
 * Modal loading dialog that shows an animated image and an optional message. It is centred, and
 * neither the back key nor an outside touch cancels it. The image's animation starts in show() and
 * stops in dismiss(). setMessage returns the dialog, so a caller can chain straight into show.
 */
package com.prilalio.cartools.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.kkcar.R;

public class MGProgressDialog extends Dialog {

    public ImageView loadingImage;
    public View contentLayout;

    public MGProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
        contentLayout = getLayoutInflater().inflate(R.layout.layout_progress_generic, null);
        loadingImage = (ImageView) contentLayout.findViewById(R.id.iv_loading);
        setContentView(contentLayout);
        /*
         *设置居中显示，在android布局的时候会常常使用（但不知道怎么设置）
         * 1.Gravity.CENTER_VERTICAL:放在垂直居中
         * 2.Gravity.CENTER_HORIZONTAL:放在水平居中
         * 3.Gravity.CENTER:放在最中央（COn the center of the screen in both the vertical and horizontal axis.）
         */
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // 设置不能触摸

        setCanceledOnTouchOutside(false);
        // Together with the line above, only dismiss() can close the dialog.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The image in the layout must hold an AnimationDrawable; any other drawable makes this
        // cast throw.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.start();
    }

    public void show(int res) {
        // Goes through the overridden show(), so the animation starts here too.
        setMessage(res).show();
    }

    public void showMessage(String message) {
        setMessage(message).show();
    }

    @Override
    public void dismiss() {
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.stop();
        super.dismiss();
    }

    public MGProgressDialog setMessage(String message) {
        TextView tv = (TextView) contentLayout.findViewById(R.id.tip_text_view);
        // With a layout that lacks the tip text view, the message is skipped and the dialog is
        // still returned.
        if (tv != null) {
            tv.setText(message);
        }
        return this;
    }

    public MGProgressDialog setMessage(int messageId) {
        TextView tv = (TextView) contentLayout.findViewById(R.id.tip_text_view);
        if (tv != null) {
            tv.setText(messageId);
        }
        return this;
    }
}
