/*
 * Shows a spinner progress dialog that the user cannot cancel, then after a fixed delay dismisses
 * it and runs an optional callback. A Timer thread waits out the delay and posts the dismissal to
 * the activity's UI thread.
 */
package com.meltelio.android.onavoid.gui;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class DelayDialog {
	public static void show(final Activity activity, long delayMs, CharSequence title, CharSequence msg,
			final Runnable endCallback) {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.setTitle(title);
		pd.setMessage(msg);
		pd.show();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Exceptions from dismiss or the callback are swallowed; if dismiss
						// throws, the callback is skipped.
						try {
							pd.dismiss();
							if (endCallback != null)
								endCallback.run();

						} catch (Exception ex) {
						}
					}
				});
			};

		}, delayMs);
	}
}
