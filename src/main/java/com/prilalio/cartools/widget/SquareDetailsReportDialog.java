/*
 * Bottom sheet with a report action and a cancel action, built on BaseDialog like the share
 * sheets. Report calls ReportClickListener and closes the sheet; cancel and touches on the root
 * only close it. show() starts the slide-in animation and then makes the panel visible.
 * onDismissed() hides the panel after dismiss() has started the slide-out.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.prilalio.kkcar.R;

public class SquareDetailsReportDialog extends BaseDialog {

    public View reportView;

    public View mainLayout;

    public ReportClickListener listener;

    public SquareDetailsReportDialog(Context context) {
        super(context);
        reportView = LayoutInflater.from(mContext).inflate(R.layout.report_pop_layout, null);
        // Touches that reach the root close the sheet.
        reportView.setOnTouchListener(this);
        mainLayout = reportView.findViewById(R.id.ll_main);

        reportView.findViewById(R.id.tv_report).setOnClickListener(this);
        reportView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        setContentView(reportView);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setOnReportClickListener(ReportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        mainLayout.startAnimation(slideOutAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_report:
                // The sheet closes on report only when a listener is set; with no listener the tap
                // does nothing.
                if (listener != null) {
                    listener.onReportClick();
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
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
        mainLayout.startAnimation(slideInAnimation);
        mainLayout.setVisibility(View.VISIBLE);

    }

    public interface ReportClickListener {
        void onReportClick();
    }
}
