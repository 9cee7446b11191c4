/*
 * Timer tick for IjkVideoViewOldSimple. It runs SimpleTextRefreshRunnable on the UI thread through
 * the view's Activity and drops the tick when the context is not an Activity.
 */
package app.media.player;

import android.app.Activity;

import com.prilalio.cartools.media.widget.media.IjkVideoViewOldSimple;

import java.util.TimerTask;

public class OldSimpleTimerTask extends TimerTask {

	public final IjkVideoViewOldSimple videoView;
	
	public OldSimpleTimerTask(IjkVideoViewOldSimple videoViewOldSimple) {

		videoView = videoViewOldSimple;
	}

	@Override
	public void run() {

		if (videoView.getContext() != null
				&& videoView.getContext() instanceof Activity) {

			((Activity) videoView.getContext())
					.runOnUiThread(new SimpleTextRefreshRunnable(this));
		}
	}

}
