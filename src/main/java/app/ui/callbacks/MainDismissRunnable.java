/*
 * Runnable that dismisses the middle pop-up window of the given MainActivity3 each time it runs.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.MainActivity3;

public class MainDismissRunnable implements Runnable{
	public final MainActivity3 activity;

	public MainDismissRunnable(MainActivity3 mainActivity3) {
		this.activity = mainActivity3;
	}

	@Override
	public void run() {
		MainActivity3.getMiddlePopWindow(activity).dismiss();
	}
}
