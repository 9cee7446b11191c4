package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoCutActivity;
import com.prilalio.kkcar.R;

import java.io.File;

/**
 * Estimates video-cut progress from how large the output file has grown compared with the expected
 * cut size, and writes the percentage into the progress dialog.
 */
public class ProgressUpdater implements Runnable{
	private final ProgressTimerTask timerTask;

	public ProgressUpdater(ProgressTimerTask progressTimerTask) {
		timerTask = progressTimerTask;
	}

	@Override
	public void run() {
		File file = new File(timerTask.getFileName());
		// Before ffmpeg creates the file, nothing is updated and the dialog keeps its last
		// message.
		if (file.exists()) {
			long fileSize = file.length();
			// Multiplying by 100 in long arithmetic before dividing keeps the precision; for
			// example, 512000 bytes of an expected 1024000 gives 50.
			int progress = (int) (fileSize * 100 / VideoCutActivity.getCutSize(timerTask.videoActivity));
			// The expected size is only an estimate, so the percentage is capped at 100.
			if (progress > 100) {
				progress = 100;
			}
			timerTask.videoActivity.mProgressDialog.setMessage(String.format(timerTask.videoActivity.getResources().getString(R.string.cutting), progress));
		}
	}

}
