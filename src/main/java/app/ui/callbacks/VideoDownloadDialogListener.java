/*
 * Dialog listener for VideoDetailActivity3. Confirming shows the progress dialog with the
 * R.string.reqing message, then asks the activity's presenter to delete the activity's event info.
 * Cancelling does nothing.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

public class VideoDownloadDialogListener implements MGWarmDialog.MGWarmDialogListener {
	public final VideoDetailActivity3 activity;

	public VideoDownloadDialogListener(VideoDetailActivity3 videoDetailActivity3) {
		this.activity = videoDetailActivity3;
	}

	@Override
	public void onConfirm() {
		activity.mProgressDialog.setMessage(activity.getResources().getString(R.string.reqing));
		activity.mProgressDialog.show();
		VideoDetailActivity3.getPresenter(activity).delete(VideoDetailActivity3.getEventInfo(activity));
	}

	@Override
	public void onCancel() {

	}
}
