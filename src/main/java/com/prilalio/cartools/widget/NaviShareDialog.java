/*
 * Bottom share sheet with two share options; each reports a platform code to a listener and then
 * slides the sheet away. It builds on BaseDialog, which supplies the context, the slide animations
 * and the click and touch listener roles this class fills in. show() reveals the panel and
 * animates it in, dismiss() only starts the slide-out animation, and onDismissed() hides the panel
 * again.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.prilalio.kkcar.R;

public class NaviShareDialog extends BaseDialog {

    public View shareView;

    public View mainLayout;

    public NaviShareClickListener listener;

    public NaviShareDialog(Context context) {
        super(context);
        shareView = LayoutInflater.from(mContext).inflate(R.layout.share_pop_layout_navi, null);
        // Touches that reach the root rather than an option button close the sheet, and onTouch
        // consumes them.
        shareView.setOnTouchListener(this);
        mainLayout = shareView.findViewById(R.id.ll_main);

        shareView.findViewById(R.id.share_weixin).setOnClickListener(this);
        shareView.findViewById(R.id.share_qq).setOnClickListener(this);

        setContentView(shareView);
        // The window spans the full width and wraps its height to the panel.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnShareClickListener(NaviShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        mainLayout.startAnimation(slideOutAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weixin:
                if (listener != null) {
                    // This option sends platform 1 with a second argument of 0, and the other
                    // option sends 2 and 0. These are the same codes ShareDialog uses for the
                    // matching ids.
                    listener.onShareClick(1, 0);
                }
                dismiss();
                break;
            case R.id.share_qq:
                if (listener != null) {
                    listener.onShareClick(2, 0);
                }
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return true;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.startAnimation(slideInAnimation);
    }

    public interface NaviShareClickListener {
        void onShareClick(int platform, int where);
    }
}
