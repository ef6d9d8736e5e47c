/*
 * Shows a one-button "new in this version" dialog at most once per app version. shouldShowDialog
 * skips it when the title or message string resource is empty. Otherwise it compares the current
 * simple version with the one stored in SystemRepository, storing the current one on a mismatch so
 * the next call returns false.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

/*
 * A class responsible for displaying the New in This Version Dialog.
 */

public class NewInVerDialoger {
	private Context mContext;

	public NewInVerDialoger(Context context) {
		mContext = context;
	}

	public void showNewInVerDialogIfNecessary() {
		if (shouldShowDialog()) {
			Logger.i("Showing NewVer Dialog!");
			popDialog();
		} else
			Logger.i("Not showing NewVer Dialog!");
	}

	private boolean shouldShowDialog() {
		boolean mustShow = false;
		SystemRepository repository = SystemRepository.getInstance();
		// Empty resources mean there is nothing to announce; the stored version is left as it was,
		// so a later build with text still shows its dialog.
		if ("".equals(mContext.getString(R.string.old_new_in_ver_dialog_msg))
				|| "".equals(mContext
						.getString(R.string.old_new_in_ver_dialog_title))) {
			Logger.i("No new version dialog message for this version, skipping.");
		} else {
			// check if a newer version is running.
			String storedVersion = repository.getLastNewDialogVersion();
			String currentVersion = VersionInfo.instance().getSimpleVersion();
			Logger.i("Current version: " + currentVersion
					+ "; StoredVersion: " + storedVersion);
			// Any mismatch counts, including a downgrade. The version is stored before the dialog
			// appears, so it shows once per version even if dismissed at once.
			if (!currentVersion.equals(storedVersion)) {
				// newer version!
				Logger.i("Newer version running, updating repository.");
				repository.setLastNewDialogVersion(currentVersion);
				mustShow = true;
			}
		}
		return mustShow;
	}

	private void popDialog() {
		AlertDialog adb = new AlertDialog.Builder(mContext)
				.setTitle(R.string.old_new_in_ver_dialog_title)
				.setMessage(R.string.old_new_in_ver_dialog_msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		adb.show();
	}
}
