/*
 * Dialog listener for the main activity. Confirming starts the activity described by the intent
 * that EventInfoGetService builds from the activity's context, and cancelling does nothing.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.prilalio.cartools.activity.MainActivity;
import com.prilalio.cartools.service.EventInfoGetService;
import com.prilalio.cartools.widget.MGWarmDialog;

public class MainEventInfoListener implements MGWarmDialog.MGWarmDialogListener {
	public final MainActivity activity;

	public MainEventInfoListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onConfirm() {
		Intent intent = EventInfoGetService.createMainActivityIntent(activity.mContext);
		activity.startActivity(intent);
	}

	@Override
	public void onCancel() {

	}
}
