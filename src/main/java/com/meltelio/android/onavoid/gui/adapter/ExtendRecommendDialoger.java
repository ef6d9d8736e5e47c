/*
 * Decides whether to recommend the app the code calls Extend, and shows that recommendation as a
 * dialog. showDialogIfNecessary runs the checks in shouldShowDialog: device support, a repository
 * flag, whether the package is already installed, and when it was first offered. If they pass,
 * popDialog updates SystemRepository and then shows the dialog. The stored first-offer date and
 * the should-offer flag limit the offer to two showings. The first records the date and offers a
 * remind-later button; a second, over six hours later, clears the flag and offers a never button.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SystemUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.service.UserAwareEventNotifier;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ExtendRecommendDialoger {
	/**
	 * Used to build the dialog, start activities, send broadcasts and query installed packages, so
	 * it must be a context that can host an AlertDialog.
	 */
	private Context context;
	private SystemRepository repository;

	public ExtendRecommendDialoger(Context context) {
		this.context = context;
		repository = SystemRepository.getInstance();
	}

	public void showDialogIfNecessary() {
		if (shouldShowDialog()) {
			Logger.i("Showing Extend recommendation Dialog!");
			popDialog();
		} else
			Logger.i("Not showing Extend recommendation Dialog!");
	}

	/**
	 * The checks run in order and the first failing one decides. Only the installed case changes
	 * state: it clears the offer flag, so later calls stop at the second check without scanning
	 * packages again.
	 */
	private boolean shouldShowDialog() {
		boolean shouldShow = false;
		if (!isExtendSupported()) {
			Logger.i("Extend not supported on this device, not offering.");
		} else if (!repository.shouldOfferExtend()) {
			Logger.i("shouldn't offer (twice or installed before), not offering.");
		} else if (isExtendInstalled()) {
			Logger.i("Extend Installed, not offering.");
			repository.setShouldOfferExtend(false);
		} else if (wasNeverOffered()) {
			shouldShow = true;
		} else {
			// Was offered before, offer again once 6 hours have passed
			Calendar comparableNow = new GregorianCalendar();
			// Shifting now back six hours lets a before() test mean that more than six hours have
			// passed. If the first offer was at 10:00, at 16:01 the shifted time is 10:01 and the
			// dialog shows; at 15:00 it is 09:00 and it does not.
			comparableNow.add(Calendar.HOUR, -6);
			if (repository.firstOfferedExtend().before(comparableNow.getTime())) {
				shouldShow = true;
			}
		}

		return shouldShow;
	}

	private boolean isExtendSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& SystemUtils.tunDeviceExists()
				&& SystemUtils.vpnDialogsApkExist();
	}

	private boolean wasNeverOffered() {
		// A stored first-offer date equal to new Date(-1) is how the never-offered state is
		// recognised; any other stored value counts as already offered.
		return repository.firstOfferedExtend().equals(new Date(-1));
	}

	private void popDialog() {

		AlertDialog.Builder adb = new AlertDialog.Builder(context);

		adb.setTitle(R.string.old_recommend_extend_dialog_title);
		adb.setMessage(R.string.old_recommend_extend_dialog_msg);

		adb.setPositiveButton(R.string.old_recommend_extend_dialog_positive,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Accepting opens the store listing first, then broadcasts to
						// UserAwareEventNotifier with the market-link extra set to true.
						launchGooglePlayExtend();
						Intent intent = new Intent(context,
								UserAwareEventNotifier.class);
						intent.putExtra(
								UserAwareEventNotifier.EXTEND_MARKET_LINK_EXTRA, true);
						context.sendBroadcast(intent);
					}
				});

		// Repository state changes here, before the dialog is shown and whichever button is
		// tapped, so merely showing the dialog counts as an offer.
		if (wasNeverOffered()) {
			repository.setFirstOfferedExtend(new GregorianCalendar().getTime());
			adb.setNegativeButton(
					R.string.old_recommend_extend_dialog_negative_remind_later,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		} else { // Was offered before
			// Clearing the flag on the second showing makes shouldShowDialog reject every later
			// call.
			repository.setShouldOfferExtend(false);
			adb.setNegativeButton(
					R.string.old_recommend_extend_dialog_negative_never,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

		}

		adb.show();
	}

	/**
	 * Without an app that handles the market scheme, startActivity throws
	 * ActivityNotFoundException and the web listing is tried instead.
	 */
	private void launchGooglePlayExtend() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.meltelio.android.onavoics&referrer=utm_source%3DMeltelioCount%26utm_medium%3Dcross%2520promotion%26utm_term%3Dcount%252Bextend%252Bonavo%26utm_content%3Drecommendation%26utm_campaign%3Dcross%2520promotion"));
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException anfe) {
			launchWebGooglePlayExtend();
		}
	}

	private void launchWebGooglePlayExtend() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.meltelio.android.onavoics&referrer=utm_source%3DMeltelioCount%26utm_medium%3Dcross%2520promotion%26utm_term%3Dcount%252Bextend%252Bonavo%26utm_content%3Drecommendation%26utm_campaign%3Dcross%2520promotion"));
			// If no app can open the web URL either, the failure is only logged and the user sees
			// nothing.
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException anfe) {
			ExceptionLogger.logException(anfe);
		}
	}

	private boolean isExtendInstalled() {
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = context.getPackageManager();
		// Scans every installed application and compares package names exactly; the first match
		// returns true.
		packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals("com.meltelio.android.onavoics"))
				return true;
		}
		return false;
	}
}
