/*
 * Pairs a RoundProgressBar with a status icon, both found after inflation; setProgress forwards to
 * the bar and setDownloadStatus to the icon's drawable.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilalio.kkcar.R;

public class DownloadController extends FrameLayout {

    public RoundProgressBar progressBar;
    public ImageView statusIcon;

    public DownloadController(Context context) {
        super(context);
    }

    public DownloadController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        statusIcon = (ImageView) findViewById(R.id.iv_download_status);
    }

    /**
     * Both setters need onFinishInflate to have run. status becomes the drawable's level, which
     * selects how a level-aware drawable such as a LevelListDrawable renders.
     */
    public void setDownloadStatus(int status) {
        statusIcon.getDrawable().setLevel(status);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }


}
