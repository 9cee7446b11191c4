/*
 * Shows a centered dialog whose text counts down from 5. show resets the count, redraws the text
 * and posts countdownTask on mHandler after one second, and dismiss removes any pending post. The
 * static helpers let code outside the class read and lower the count, refresh the text, and reach
 * the task and handler.
 */
package com.prilalio.cartools.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilalio.kkcar.R;

import e.o.b.listener.DialogCountdownTask;

public class DialogFindCarOrderSendSuccess extends Dialog {

    public View contentView;
    public Context mContext;

    public DialogFindCarOrderSendSuccess(Context context) {
        super(context, R.style.loading_dialog);
        mContext = context;

        // Handler() binds to the looper of the thread that runs the constructor, so the dialog
        // must be built on a thread that has a looper.
        mHandler = new Handler();
        contentView = getLayoutInflater().inflate(R.layout.layout_findcar_dialog, null);

        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        content = (TextView) contentView.findViewById(com.car.brand.R.id.content);

        // contentText must be found before this call, which formats time into it; time is already
        // 5 here because field initializers run before the constructor body.
        updateCountdownText();

        setContentView(contentView);

        Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
    }

    public Handler mHandler;
    public int time = 5;
    public TextView contentText;
    public TextView content;

    public Runnable countdownTask = new DialogCountdownTask(this);

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(countdownTask);
        super.dismiss();
    }

    @Override
    public void show() {
        time = 5;
        updateCountdownText();
        mHandler.postDelayed(countdownTask, 1000);
        super.show();
    }

    public final void updateCountdownText() {
        contentText.setText(String.format(mContext.getResources().getString(R.string.findcar_order_send_success_dialog_content), time));
    }

    public static int getTime(DialogFindCarOrderSendSuccess dialog) {
        return dialog.time;
    }

    /**
     * Post-decrement returns the old value: with time at 5 it returns 5 and leaves 4.
     */
    public static int decrementTime(DialogFindCarOrderSendSuccess dialog) {
        return dialog.time--;
    }

    public static void refreshCountdownText(DialogFindCarOrderSendSuccess dialog) {
        dialog.updateCountdownText();
    }

    public static Runnable getCountdownTask(DialogFindCarOrderSendSuccess dialog) {
        return dialog.countdownTask;

    }

    public static Handler getHandler(DialogFindCarOrderSendSuccess dialog) {
        return dialog.mHandler;
    }
}
