/*
 * Adds Settings and Feedback items to an options menu and handles their selection. Settings opens
 * SettingsScreenActivity, and Feedback starts an email to the support address with a subject built
 * from the app name, a public id suffix and the simple version.
 */
package com.meltelio.android.onavoid.gui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.PublicIdUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.activity.SettingsScreenActivity;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.utils.EmailUtils;

public class OptionsMenuHelper {
	private final Context context;

	public OptionsMenuHelper(Context context) {
		this.context = context;
	}

	public void addButtons(Menu menu) {
		menu.add(0, Menu.FIRST, 0, R.string.settings).setIcon(android.R.drawable.ic_menu_preferences);

		menu.add(0, Menu.FIRST + 1, 0, R.string.old_feedback_caption).setIcon(android.R.drawable.ic_menu_send);
	}

	public void onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// These ids must match the ones assigned in addButtons; any other item id matches no case
		// and is ignored.
		case (Menu.FIRST):
			context.startActivity(new Intent(context, SettingsScreenActivity.class));
			break;

		case (Menu.FIRST + 1):
			sendFeedbackEmail();
			break;
		}
	}

	private void sendFeedbackEmail() {
		String[] toAddress = { context.getString(R.string.old_support_email_address) };

		String pid = PublicIdUtils.suffix(SystemRepository.getInstance(), "n");
		// Example: with app name App, id suffix abc and version 1.2, the subject reads "App
		// Feedback (abc) v1.2".
		String subject = String.format("%s Feedback (%s) v%s", context.getString(R.string.app_name), pid, VersionInfo
				.instance().getSimpleVersion());
		// The body is left empty for the user to write.
		String text = "";

		EmailUtils.sendEmail(context, toAddress, subject, text);

	}
}
