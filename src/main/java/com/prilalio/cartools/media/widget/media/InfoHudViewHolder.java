/*
 * Keeps a table of labelled values for a playback info panel. setRowValue creates a row the first
 * time a label id is used and afterwards only changes its value text. setMediaPlayer starts or
 * stops the delayed message 1 on the InfoHudHandler tied to this holder. The two static helpers
 * turn durations and byte counts into short text.
 */
package com.prilalio.cartools.media.widget.media;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.media.player.InfoHudHandler;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放信息面板: 每行一个名称和一个值 (解码器、帧率、缓存), 设置播放器后每 500ms 由 InfoHudHandler 刷新
 */
public class InfoHudViewHolder {
    public TableLayout mTableLayout;
    /**
     * Maps each label string resource id to its value TextView, so each label gets at most one
     * row.
     */
    public SparseArray<TextView> mRowMap = new SparseArray<>();
    public IMediaPlayer mMediaPlayer;
    public Handler mHandler = new InfoHudHandler(this);

    public InfoHudViewHolder(Context context, TableLayout tableLayout) {
        mTableLayout = tableLayout;
    }

    public void setMediaPlayer(IMediaPlayer mp) {
        mMediaPlayer = mp;
        if (mMediaPlayer != null) {
            mHandler.sendEmptyMessageDelayed(1, 500);
        } else {
            mHandler.removeMessages(1);
        }
    }

    /**
     * 设置一行的值, 该行不存在时先添加 (名称为 nameId 对应的文字)
     */
    public void setRowValue(int nameId, String value) {
        TextView valueView = mRowMap.get(nameId);
        if (valueView == null) {
            Context context = mTableLayout.getContext();
            TableRow row = new TableRow(context);
            TextView nameView = new TextView(context);
            // nameId is a string resource id, so this uses the resource overload of setText.
            nameView.setText(nameId);
            valueView = new TextView(context);
            row.addView(nameView);
            row.addView(valueView);
            mTableLayout.addView(row);
            mRowMap.put(nameId, valueView);
        }
        valueView.setText(value);
    }

    public static String formatedDurationMilli(long duration) {
        // 1500 gives "1.50 sec" and 999 gives "999 msec".
        if (duration >= 1000) {
            return String.format(Locale.US, "%.2f sec", ((float) duration) / 1000);
        } else {
            return String.format(Locale.US, "%d msec", duration);
        }
    }

    public static String formatedSize(long bytes) {
        // Units are decimal: 2500000 gives "2.50 MB" and 50000 gives "50.0 KB". Every value from
        // 100 up to 99999 shows as KB, while 99 gives "99 B".
        if (bytes >= 100 * 1000) {
            return String.format(Locale.US, "%.2f MB", ((float) bytes) / 1000 / 1000);
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float) bytes) / 1000);
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }
}
