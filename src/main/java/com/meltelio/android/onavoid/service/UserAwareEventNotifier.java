/*
 * A broadcast receiver that batches daily usage events (user aware, service active and widget
 * active) and a pending extend-market click for delivery to the server. Intents carrying a marker
 * extra only record a pending time or flag in SystemRepository. A repeating alarm sends the
 * periodic extra, and on that extra notifyServerIfNecessary builds every due event and sends them
 * together through EventNotifier. Send times are recorded only after that call returns. Daily
 * events wait until the current UTC hour reaches an hour stored per device in the repository.
 */
package com.meltelio.android.onavoid.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.common.collect.Lists;
import com.meltelio.android.common.client.Event;
import com.meltelio.android.common.client.EventNotifier;
import com.meltelio.android.common.client.events.EventFactory;
import com.meltelio.android.common.utils.DateUtils;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class UserAwareEventNotifier extends BroadcastReceiver {

	public static final String PERIODIC_EXTRA = "PERIODIC_EXTRA";
	public static final String USER_AWARE_EXTRA = "USER_AWARE_EXTRA";
	public static final String EXTEND_MARKET_LINK_EXTRA = "EXTEND_MARKET_LINK_EXTRA";
	public static final String WIDGET_ACTIVE_EXTRA = "WIDGET_ACTIVE_EXTRA";

	/**
	 * Cancelling first replaces any earlier alarm for an equal intent, and the first broadcast
	 * fires at once because the trigger time is now.
	 */
	public static void startRepeating(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, UserAwareEventNotifier.class);
		i.putExtra(PERIODIC_EXTRA, true);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pi);
		// Every 10 minutes.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 600000L, pi);
	}

	public static void stopRepeating(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, UserAwareEventNotifier.class);
		i.putExtra(PERIODIC_EXTRA, true);
		// Builds a PendingIntent equal to the one from startRepeating, so cancel finds and removes
		// that alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pi);
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		try {
			// Extracting the intent's reason.
			if (intent.getBooleanExtra(EXTEND_MARKET_LINK_EXTRA, false)) {
				Logger.i("marked extend for later pushing!");
				markExtendMarketEventPending(context);
			} else if (intent.getBooleanExtra(USER_AWARE_EXTRA, false)) {
				Logger.i("marked user awareness for later pushing!");
				markUserAwareEventPending(context);
			} else if (intent.getBooleanExtra(UserAwareEventNotifier.WIDGET_ACTIVE_EXTRA, false)){
				Logger.i("marked widget activeness for later pushing!");
				markWidgetActiveEventPending(context);
			} else if (intent.getBooleanExtra(PERIODIC_EXTRA, false)) {
				Logger.i("Periodic running..");
				notifyServerIfNecessary(context);
			} else {
				Logger.w("WTF?? IllegalStateException");
				throw new IllegalStateException();
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	private void notifyServerIfNecessary(Context context) {
		// We send the events from here.
		List<Event> events = Lists.newArrayList();
		
		EventFactory ef = new EventFactory(context, SystemRepository.getInstance(context));
		
		// Each check decides on its own, and these flags record which events went into the batch
		// so that only those are marked as sent.
		boolean sendingExtendMarket = false;
		boolean sendingServiceActive = false;
		boolean sendingUserAware = false;
		boolean sendingWidgetActive = false;
		
		if (isUserAwareNotificationNecessary(context)) {
			Logger.i("user is aware!");
			events.add(ef.createUserAwareEvent());
			sendingUserAware = true;
		}
		
		if (isServiceActiveNotificationNecessary(context)) {
			Logger.i("service is active!");
			events.add(ef.createServiceActiveEvent());
			sendingServiceActive = true;
		}
		
		// Checking whether extend market event is needed.
		if (isExtendMarketEventPending(context)) {
			Logger.i("extend market pressed!");
			events.add(ef.createExtendMarketClickEvent());
			sendingExtendMarket = true;
		}
		
		// Checking whether widget-active event is needed
		if (isWidgetActiveNotificationNecessary(context)) {
			Logger.i("widget is active!");
			events.add(ef.createWidgetActiveEvent());
			sendingWidgetActive = true;
		}
		
		if (events.isEmpty()) {
			Logger.i("Nothing to push!");
		} else {
			try {
				Logger.i("pushing!");
				new EventNotifier(context).notifyEvents(events);
				
				// Nothing is marked sent if notifyEvents throws, so the same events are built
				// again on the next periodic run.
				if (sendingServiceActive) {
					updateServiceActiveNotificationTime(context);
				}
				
				if (sendingUserAware) {
					updateUserAwareNotificationTime(context);
				}
				
				if (sendingExtendMarket) {
					markExtendMarketEventSent(context);
				}
				if (sendingWidgetActive) {
					updateWidgetActiveNotificationTime(context);
				}
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			}
		}
	}

	private void markWidgetActiveEventPending(Context context) {
		SystemRepository.getInstance(context).setWidgetActivePendingTime(now().getTime());
	}
	
	private boolean isWidgetActiveNotificationNecessary(Context context) {
		SystemRepository repository = SystemRepository.getInstance(context);
		Date lastReport = repository.getLastWidgetActiveNotificationTime();
		Date pendingEventDate = repository.getWidgetActivePendingTime();
		
		// Not reporting twice widget on day.
		if (DateUtils.isSameDay(lastReport, pendingEventDate)
				|| (lastReport != null && pendingEventDate != null && !lastReport.before(pendingEventDate))) {
			// Reached when the last report and the pending mark fall on the same day, or when the
			// last report is not before the mark. After a send the last report is newer than the
			// mark, so each mark is reported at most once.
			return false;
		}
		// Example: with a stored hour of 14, a run at 13:50 UTC waits and the first run at or
		// after 14:00 UTC sends.
		if (now().get(Calendar.HOUR_OF_DAY) < getRandomHour(context)) {
			return false;
		}
		return true;
	}

	private void updateWidgetActiveNotificationTime(Context context) {
		SystemRepository.getInstance(context).setLastWidgetActiveNotificationTime(now().getTime());
	}

	private void markUserAwareEventPending(Context context) {
		SystemRepository.getInstance(context).setUserAwarePendingTime(now().getTime());
	}
	
	private boolean isUserAwareNotificationNecessary(Context context) {
		// We check whether a event is necessary.
		SystemRepository repository = SystemRepository.getInstance(context);
		Date lastReport = repository.getLastUserAwareNotificationTime();
		Date pendingEventDate = repository.getUserAwarePendingTime();
		
		// Not reporting twice user awareness on day.
		if (DateUtils.isSameDay(lastReport, pendingEventDate)
				|| (lastReport != null && pendingEventDate != null && !lastReport.before(pendingEventDate))) {
			return false;
		}
		// Same rule as the widget event: the mark must be newer than the last report and on a
		// different day, and the UTC hour must have reached the stored hour.
		if (now().get(Calendar.HOUR_OF_DAY) < getRandomHour(context)) {
			return false;
		}
		return true;
	}
	private void updateUserAwareNotificationTime(Context context) {
		SystemRepository.getInstance(context).setLastUserAwareNotificationTime(now().getTime());
	}
	
	private boolean isServiceActiveNotificationNecessary(Context context) {
		// We check whether a event is necessary.
		Date lastReport = SystemRepository.getInstance(context).getLastServiceActiveNotificationTime();
		
		// Not reporting twice active service on day.
		if (DateUtils.isSameDay(now().getTime(), lastReport)) {
			return false;
		}
		// Unlike the other two daily events this one needs no pending mark, so it is due once per
		// day after the stored hour while the alarm runs.
		if (now().get(Calendar.HOUR_OF_DAY) < getRandomHour(context)) {
			return false;
		}
		return true;
	}
	private void updateServiceActiveNotificationTime(Context context) {
		SystemRepository.getInstance(context).setLastServiceActiveNotificationTime(now().getTime());
	}

	private void markExtendMarketEventPending(Context context) {
		// A single boolean, so several clicks before a send produce one event.
		SystemRepository.getInstance(context).setExtendMarketEventPending(true);
	}

	private boolean isExtendMarketEventPending(Context context) {
		return SystemRepository.getInstance(context).getExtendMarketEventPending();
	}

	private void markExtendMarketEventSent(Context context) {
		SystemRepository.getInstance(context).setExtendMarketEventPending(false);
	}

	/** Returns the hour from which events are reported, picking a random one (0-19) if none is stored. */
	private int getRandomHour(Context context) {
		// Values 0 to 19 are kept as they are, and all three daily events share this one stored
		// hour. A threshold of at most 19 always leaves at least 19:00 to 23:59 UTC for sending.
		int randomHour = SystemRepository.getInstance(context).getRandomHour();
		if (randomHour > 19) {
			randomHour = new Random().nextInt(20);
			SystemRepository.getInstance(context).setRandomHour(randomHour);
		}
		return randomHour;
	}
	
	/**
	 * UTC, so the HOUR_OF_DAY checks use UTC hours rather than the device's local time.
	 */
	private static GregorianCalendar now() {
		return new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	}
}
