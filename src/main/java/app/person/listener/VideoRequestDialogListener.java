package app.person.listener;

import com.prilalio.cartools.personpage.VideoShowActivity;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

public class VideoRequestDialogListener implements MGWarmDialog.MGWarmDialogListener
{
	public final VideoShowActivity videoActivity;
	
	public VideoRequestDialogListener(VideoShowActivity activity) {
		this.videoActivity = activity;
	}
	
	/**
	 * The progress dialog is shown before the delete, so it is already up while the request
	 * runs.
	 */
	@Override
	public void onConfirm()
	{
        videoActivity.mProgressDialog.setMessage(videoActivity.getResources().getString(R.string.reqing));
        videoActivity.mProgressDialog.show();
        VideoShowActivity.getPresenter(videoActivity).delete(VideoShowActivity.getEventInfo(videoActivity));
	}
	
	/**
	 * Cancelling sends no request and changes nothing.
	 */
	@Override
	public void onCancel()
	{
		
	}
}
