/*
 * Decides whether to ask the user to rate the app, shows that prompt and records the outcome.
 * FeedbackDecisions judges the collected feedback info against the clock's current time and the
 * app version, and the message differs between a first request and one after an update. Rating,
 * declining and cancelling all clear the collected triggers, mark feedback as shown and store the
 * user action. Rating then opens the store app's page for this package and falls back to the web
 * store page.
 */
package com.meltelio.android.onavoid.gui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.AnalyticsUtils;
import com.meltelio.android.common.utils.Clock;
import com.meltelio.android.common.utils.ClockImpl;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.feedback.FeedbackDecisions;
import com.meltelio.android.onavoid.feedback.FeedbackInfoUpdater;
import com.meltelio.android.onavoid.feedback.FeedbackInfoUpdaterSharedPreferences;

public class RateUsDialog {
	public static long DIALOG_DELAY_MS = 2000;

	private final Context context;
	private final FeedbackInfoUpdater feedbackInfoUpdater;
	private final Clock clock;
	private final String appVersion;

	/**
	 * The feedback store, clock and version come in as parameters; create supplies the
	 * shared-preferences store, a ClockImpl and the running simple version.
	 */
	public RateUsDialog(Context context, FeedbackInfoUpdater feedbackInfoUpdater, Clock clock, String appVersion) {
		this.context = context;
		this.feedbackInfoUpdater = feedbackInfoUpdater;
		this.clock = clock;
		this.appVersion = appVersion;
	}

	public static RateUsDialog create(Context context) {
		return new RateUsDialog(context, FeedbackInfoUpdaterSharedPreferences.create(context), new ClockImpl(),
				VersionInfo.instance().getSimpleVersion());
	}

	public void showDialogIfAppropriate() {
		// The collected info is read once and passed to both the check and the dialog, so both
		// work from the same snapshot.
		FeedbackInfoUpdater.CollectedInfo ci = feedbackInfoUpdater.getCollectedInfo();
		if (shouldShowDialog(ci)) {
			createDialog(ci);
		}
	}

	public boolean shouldShowDialog(FeedbackInfoUpdater.CollectedInfo ci) {
		// A null argument makes the method load the current collected info itself.
		if (ci == null) {
			ci = feedbackInfoUpdater.getCollectedInfo();
		}

		FeedbackDecisions fd = FeedbackDecisions.create(ci);
		return fd.shouldPromptForFeedback(clock.now(), appVersion);
	}

	public void createDialog(FeedbackInfoUpdater.CollectedInfo ci) {

		// The page view is tracked each time the dialog is built, before the user makes any
		// choice.
		AnalyticsUtils.getInstance(context).trackPageView("/RateUs");
		if (ci == null) {
			ci = feedbackInfoUpdater.getCollectedInfo();
		}

		// A null last-rated version means the user has never rated, which selects the first-time
		// message; any stored version selects the updated-version text.
		boolean firstTime = ci.lastRatedAppVersion() == null;

		new AlertDialog.Builder(context).setTitle(R.string.old_rate_us_dialog_title)
				.setMessage(
						firstTime ? R.string.old_rate_us_dialog_message_first_time : R.string.old_rate_us_dialog_message_updated_version)
				.setPositiveButton(R.string.old_rate_us_dialog_positive_label, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						markDialogShownWithUserAction(FeedbackInfoUpdater.UserAction.RATED);
						launchGooglePlayReview();

					}
				})
				.setNegativeButton(R.string.old_rate_us_dialog_negative_label, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						markDialogShownWithUserAction(FeedbackInfoUpdater.UserAction.NO_THANKS);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Cancelling, for example with the back button, records the same NO_THANKS
					// action as the negative button.
					@Override
					public void onCancel(DialogInterface dialog) {
						markDialogShownWithUserAction(FeedbackInfoUpdater.UserAction.NO_THANKS);
					}
				})

				.show();
	}

	private void markDialogShownWithUserAction(FeedbackInfoUpdater.UserAction ua) {
		// The stored state is updated before any store activity starts, so on the rating path the
		// choice is already recorded even if no activity can open the store.
		feedbackInfoUpdater.clearCollectedTriggers();
		feedbackInfoUpdater.markFeedbackShown();
		feedbackInfoUpdater.saveUserAction(ua);

		AnalyticsUtils.getInstance(context).trackEvent("Dialogs", "RateUs", ua.toString(), 1);
	}

	/**
	 * Use this method to launch the Google Play review activity on certain user actions only.
	 * 
	 * Note: make sure to call this method only if the app is appropriately rated (e.g. as defined by
	 * FeedbackDecisions or any other criteria).
	 */
	public void launchGooglePlayReviewWithoutDialog() {
		markDialogShownWithUserAction(FeedbackInfoUpdater.UserAction.RATED);
		launchGooglePlayReview();
	}

	/**
	 * Launches the Google Play review activity for this application.
	 */
	private void launchGooglePlayReview() {
		// The market: URI is tried first; when no activity handles it, ActivityNotFoundException
		// leads to the web page fallback.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ AppConsts.getInstance().getAppPackageName()));
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			launchWebGooglePlayReview();
		}
	}

	/**
	 * Launches the Google Play review activity for this application via the browser on the Web.
	 */
	private void launchWebGooglePlayReview() {
		Intent goToWebMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
				+ AppConsts.getInstance().getAppPackageName()));
		// Nothing catches an exception here, so if no activity can open the web URL either,
		// ActivityNotFoundException reaches the caller after the rating was already recorded.
		context.startActivity(goToWebMarket);
	}
}
