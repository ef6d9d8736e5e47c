/*
 * Keeps an ongoing roaming notification in step with the device's roaming state and the user's
 * notify preference. Every network-state callback, and every broadcast sent through
 * sendRefreshIntent, runs refreshNotificationState. That method compares the current values with
 * those saved by the previous run, lets RoamingNotificationDecisions choose whether to show or
 * cancel the notification, and then saves the current values for the next comparison. The
 * notification text shows data used against the active plan, or offers plan setup when no plan is
 * defined.
 */
package com.meltelio.android.onavoid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationHiddenMethods;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlanProgressStatus;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.gui.activity.OverviewScreenActivity;
import com.meltelio.android.onavoid.gui.activity.RoamingSetupScreenActivity;
import com.meltelio.android.onavoid.monitor.NetworkStateListener;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.utils.MobileUtilsImpl;

public class RoamingWatchdog implements NetworkStateListener {

	/**
	 * Action string for the refresh broadcast: sendRefreshIntent sends it and the receiver
	 * registered in the constructor filters on it.
	 */
	private static String FORCE_REFRESH = "RoamingWatchdogForceRefresh";
	private Context context;
	private SystemRepository repository;
	private DataPlanStatusProviderInterface dataPlanStatusProvider;
	private NotificationManager notificationManager;

	public RoamingWatchdog(SystemRepository repository,
			DataPlanStatusProviderInterface dataPlanStatusProvider) {
		context = ServiceContext.get();
		this.repository = repository;
		this.dataPlanStatusProvider = dataPlanStatusProvider;
		this.notificationManager = (NotificationManager) ServiceContext.get()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registering here lets a refresh broadcast work as soon as the watchdog exists, even
		// before any network callback arrives.
		registerForRefresh(context);
	}

	@Override
	public void onConnectedToMobile() {
		Logger.i("Refreshing notification state...");
		refreshNotificationState();
	}

	@Override
	public void onConnectedToWifi() {
		Logger.i("Refreshing notification state...");
		refreshNotificationState();
	}

	@Override
	public void onNotConnectedToMobile() {
		Logger.i("Refreshing notification state...");
		refreshNotificationState();
	}

	@Override
	public void onNotConnectedToWifi() {
		Logger.i("Refreshing notification state...");
		refreshNotificationState();
	}

	private void refreshNotificationState() {
		final boolean currentlyRoaming = new MobileUtilsImpl(context)
				.isRoaming();
		// The previous values must be read before the setters below overwrite them, or the
		// decision would compare the current state with itself.
		final boolean previouslyRoaming = repository.getLastRoamingState();
		final boolean currentlyShouldNotify = repository
				.shouldNotifyOnRoamingDetected();
		final boolean previouslyShouldNotify = repository
				.getPreviousShouldNotify();

		Logger.dfmt(
				"currentlyRoaming=%s, "
						+ "previouslyRoaming=%s, "
						+ "currentlyShouldNotify=%s, "
						+ "previouslyShouldNotify=%s",
				currentlyRoaming,
				previouslyRoaming,
				currentlyShouldNotify,
				previouslyShouldNotify);

		RoamingNotificationDecisions decisionMaker = new RoamingNotificationDecisions(
				currentlyRoaming,
				previouslyRoaming,
				currentlyShouldNotify,
				previouslyShouldNotify);

		// Any decision other than CANCEL or SHOW leaves the notification as it is.
		switch (decisionMaker.notificationDecision()) {
		case CANCEL:
			cancelRoamingNotification();
			break;
		case SHOW:
			showRoamingNotification();
			break;
		default:
			break;
		}

		// Saved after acting, so the next refresh, whether from a callback or a broadcast, sees
		// this run's values as the previous ones.
		repository.setPreviousShouldNotify(currentlyShouldNotify);
		repository.setLastRoamingState(currentlyRoaming);
		// Only a change from not roaming to roaming resets the plan start date, so repeated
		// refreshes while still roaming keep it.
		if (currentlyRoaming && !previouslyRoaming) {
			repository.resetRoamingPlanStartDate();
		}
	}

	private void showRoamingNotification() {

		long when = System.currentTimeMillis();
		Notification notification = new Notification(
				R.drawable.ic_stat_notify_roaming,
				"You are now roaming",
				when);
		// Both flags keep the notification in the tray, and only cancelRoamingNotification removes
		// it.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		Intent notificationIntent;
		String eventTitle = "Roaming.";
		String eventMessage = "Enjoy your trip.";

		if (dataPlanStatusProvider.isActiveDataPlanDefined()) {
			notificationIntent = new Intent(context,
					OverviewScreenActivity.class);
			long used = dataPlanStatusProvider.getDataUsedSinceCycleStart();
			long cap = dataPlanStatusProvider.getCap();
			String capStr = GUIUtils.getSizeStr(cap);
			// A cap of -1 means the plan has no limit.
			if (cap != -1L) {
				// Computed in long arithmetic before the cast: 300 MB used of a 1000 MB cap gives
				// 100 * 300 / 1000 = 30, shown as "Roaming: Used 30% / " followed by the formatted
				// cap.
				int percentage = (int) (100 * used / cap);
				eventTitle = "Roaming: Used " + percentage + "% / " + capStr;
				eventMessage = DataPlanProgressStatus
						.getStatusMessage(percentage)
						+ ". "
						+ eventMessage;
			} else {
				eventTitle = "Roaming: Used " + GUIUtils.getSizeStr(used);
			}
		} else {
			Logger.i("No plan defined. Suggesting to setup plan.");

			notificationIntent = new Intent(context,
					RoamingSetupScreenActivity.class);
			eventMessage = "Tap to setup roaming plan. Enjoy!";
		}

		// Tapping opens the overview screen when a plan exists and the roaming setup screen
		// otherwise.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,
				0,
				notificationIntent,
				0);
		NotificationHiddenMethods.setLatestEventInfo(
				notification,
				context,
				eventTitle,
				eventMessage,
				contentIntent);
		// Id 3 is shared with cancelRoamingNotification, so showing again replaces the existing
		// notification instead of adding another.
		notificationManager.notify(3, notification);

		UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_WATCHDOG,
				UiEventLogger.UiEvent.SENT_NOTIFICATION, "Showed");
	}

	private void cancelRoamingNotification() {
		notificationManager.cancel(3);
		UiEventLogger.trackUi(UiEventLogger.UiElement.ROAMING_WATCHDOG,
				UiEventLogger.UiEvent.SENT_NOTIFICATION, "Canceled");
	}

	/**
	 * Static, so any component with a context can trigger a refresh without a reference to the
	 * watchdog.
	 */
	public static void sendRefreshIntent(Context context) {
		context.sendBroadcast(new Intent(FORCE_REFRESH));
	}

	private void registerForRefresh(Context context) {
		Logger.d("registering");
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					Logger.d("action=" + intent.getAction());
					// The filter already limits this receiver to FORCE_REFRESH. Exceptions are
					// logged so that a failed refresh does not escape the receiver.
					if (intent.getAction().equals(FORCE_REFRESH)) {
						Logger.d("refreshing");
						refreshNotificationState();
					} else {
						Logger.d("ignoring");
					}
				} catch (Exception e) {
					ExceptionLogger.logException(e);
				}
			}
		};

		IntentFilter filter = new IntentFilter(FORCE_REFRESH);
		context.registerReceiver(receiver, filter);
	}
}
