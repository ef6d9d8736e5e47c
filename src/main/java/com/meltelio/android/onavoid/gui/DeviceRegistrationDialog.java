/*
 * Shows the registration progress dialog only while the repository flag allows it, clearing the
 * flag before showing a five-second DelayDialog that runs the supplied runnable when it closes.
 */
package com.meltelio.android.onavoid.gui;

import android.app.Activity;

import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

public class DeviceRegistrationDialog {
	private static long DIALOG_DELAY_MS = 5000;

	private final Activity activity;
	private final SystemRepository repository;
	private final Runnable runnable;

	public DeviceRegistrationDialog(Activity activity, SystemRepository repository, Runnable runnable) {
		this.activity = activity;
		this.repository = repository;
		this.runnable = runnable;
	}

	public void show() {
		if (popShouldShow()) {
			// Because the flag is cleared before the dialog appears, a second show call during the
			// five-second wait finds it false and opens nothing.
			repository.setShouldNotShowRegistraionDialog();

			showDialog();
		}
	}

	public boolean popShouldShow() {
		return repository.getShouldShowRegistrationDialog();
	}

	private void showDialog() {
		DelayDialog.show(activity, DIALOG_DELAY_MS, activity.getString(R.string.old_registring_progress_title),
				activity.getString(R.string.old_registring_progress_message), runnable);
	}
}
