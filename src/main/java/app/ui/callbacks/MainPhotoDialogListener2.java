/*
 * Dialog listener that holds one photo for MainActivity3. Confirming starts the picture browser
 * with the photo as extra "info" and "jpush" as extra "from". Cancelling does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.activity.PictureBrowserActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.widget.MGWarmDialog;

public class MainPhotoDialogListener2 implements MGWarmDialog.MGWarmDialogListener {
	public final MainActivity3 activity;
	public final PhotoInfo photoInfo;

	public MainPhotoDialogListener2(MainActivity3 mainActivity3, PhotoInfo info) {
		this.activity = mainActivity3;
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
