/*
 * Shows tip dialogs built from a tip's title and message ids. displayTipIfNeeded asks the system
 * repository whether the tip should appear, marks it displayed, then shows it. displayTip shows
 * the dialog without any check.
 */
package com.meltelio.android.onavoid.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.TipManagerRepositoryInterface;

public class TipManager {
	private Context context;
	private TipManagerRepositoryInterface repository;

	public TipManager(Context context) {
		this.context = context;
		this.repository = SystemRepository.getInstance();
	}

	public void displayTipIfNeeded(Tip tip) {
		if (repository.shouldDisplayTip(tip)) {
			// The tip is marked before the dialog is built, so it counts as displayed even if
			// showing it fails or the user closes it at once.
			repository.markTipDisplayed(tip);
			Logger.i("Displaying tip " + tip.tipId);
			displayTip(tip);
		}
	}

	public void displayTip(Tip tip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(tip.titleId);
		builder.setMessage(tip.messageId);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The OK button only cancels the dialog; it changes no stored state.
				dialog.cancel();
			}
		});
		builder.create().show();
	}

}
