/*
 * Receives the thumbnail load started by SquareShareHelper.loadThumbAndShare and completes the
 * share from its callbacks. Each ending callback dismisses the progress dialog shown at start and
 * then calls share. It passes the loaded bitmap on success and null on failure or cancel, so a
 * share still happens without a thumbnail.
 */
package app.share.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class SquareShareListener implements ImageLoadingListener {
    public final Activity activity;
    public final SquareInfo info;
    public final int shareType;
    public final int shareMode;

    public SquareShareListener(Activity activity, SquareInfo info, int shareType, int shareMode) {
        this.activity = activity;
        this.info = info;
        this.shareType = shareType;
        this.shareMode = shareMode;
    }

    /**
     * The activity must be a BaseActivity, because every callback casts it to reach
     * mProgressDialog; any other Activity type throws ClassCastException.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
        ((BaseActivity) activity).mProgressDialog.setMessage(activity.getResources().getString(R.string.progress_loading));
        ((BaseActivity) activity).mProgressDialog.show();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        ((BaseActivity) activity).mProgressDialog.dismiss();
        // Null makes the helper fall back to its bundled logo.
        SquareShareHelper.share(activity, info, shareType, null, shareMode);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        ((BaseActivity) activity).mProgressDialog.dismiss();
        SquareShareHelper.share(activity, info, shareType, null, shareMode);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        ((BaseActivity) activity).mProgressDialog.dismiss();
        SquareShareHelper.share(activity, info, shareType, bitmap, shareMode);
    }
}
