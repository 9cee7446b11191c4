/*
 * Dialog listener that holds one photo for the main activity. Confirming opens the picture browser
 * with that photo under the extra "info" and the marker "jpush" under the extra "from". Cancelling
 * does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.activity.PictureBrowserActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.widget.MGWarmDialog;

public class MainPhotoDialogListener implements MGWarmDialog.MGWarmDialogListener {
	public final MainActivity activity;
	public final PhotoInfo photoInfo;

	public MainPhotoDialogListener(MainActivity mainActivity, PhotoInfo info) {
		this.activity = mainActivity;
		photoInfo = info;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(activity.mContext, PictureBrowserActivity.class);
		intent.putExtra("info", photoInfo);
		intent.putExtra("from","jpush");
		activity.startActivity(intent);
	}

	@Override
	public void onCancel() {

	}
}
