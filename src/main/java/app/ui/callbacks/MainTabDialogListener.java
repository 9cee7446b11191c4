/*
 * Dialog listener for MainActivity3 whose confirm calls selectTab(3) on the activity and whose
 * cancel does nothing.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.widget.MGWarmDialog;

public class MainTabDialogListener implements MGWarmDialog.MGWarmDialogListener {
	public final MainActivity3 activity;

	public MainTabDialogListener(MainActivity3 mainActivity3) {
		this.activity = mainActivity3;
	}

	@Override
	public void onConfirm() {
		activity.selectTab(3);
	}

	@Override
	public void onCancel() {

	}
}
