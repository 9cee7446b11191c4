/*
 * Dialog listener for MainActivity3. Confirming opens ZbarScanActivity. Cancelling posts a bus
 * event named "event_message_refresh_main_pagers" on the default EventBus for any subscriber to
 * that event.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.prilalio.cartools.activity.MainActivity3;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.zbar.ZbarScanActivity;

import app.event.BusEvent;

public class MainScanDialogListener implements MGWarmDialog.MGWarmDialogListener {
	public final MainActivity3 activity;

	public MainScanDialogListener(MainActivity3 mainActivity3) {
		this.activity = mainActivity3;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(activity.mContext,ZbarScanActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCancel() {
		org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_refresh_main_pagers"));
	}
}
