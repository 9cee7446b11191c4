/*
 * Bottom bar for batch operations on files: its delete and download icons forward clicks to one
 * FileManagerBatchListener, and a text shows how many items are checked. Hiding the bar also
 * resets that count to 0.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.kkcar.R;

public class FileManagerBatchBottom extends FrameLayout implements View.OnClickListener {

    public FileManagerBatchBottom(Context context) {
        super(context);
    }

    public FileManagerBatchBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileManagerBatchBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageView deleteIcon;
    public ImageView downloadIcon;
    public TextView checkedTotalText;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        downloadIcon = (ImageView) findViewById(R.id.iv_download);

        checkedTotalText = (TextView) findViewById(R.id.tv_total_checked);

        deleteIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
    }

    /**
     * The parameter is a boxed Boolean that the if unboxes, so passing null throws
     * NullPointerException.
     */
    public void setBatchBarVisible(Boolean visiable) {
        if (visiable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            setCheckTotalNum(0);
        }
    }

    /**
     * Nothing in this class makes the download icon visible again.
     */
    public void hideDownloadButton() {
        downloadIcon.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                if (listener != null) {
                    listener.onDeleteClick();
                }
                break;
            case R.id.iv_download:
                if (listener != null) {
                    listener.onDownloadClick();
                }
                break;
        }
    }

    /**
     * num is formatted into a string resource; checkedTotalText must already be found by
     * onFinishInflate, since it is used without a null check.
     */
    public void setCheckTotalNum(int num) {
        checkedTotalText.setText(String.format(getResources().getString(R.string.fragmentcloudvideomanager_check_total), num));
    }

    /**
     * Holds a single listener; both callbacks are skipped while it is null.
     */
    public FileManagerBatchListener listener;

    public interface FileManagerBatchListener {

        void onDeleteClick();

        void onDownloadClick();
    }

    public void setFileManagerBatchBottomListener(FileManagerBatchListener listener) {
        this.listener = listener;
    }
}
