/*
 * Runs registered services on repeating alarms by routing every alarm through this receiver. A
 * static map links each service name to its AlarmAction, and the name doubles as the broadcast
 * action. schedule asks a per-action AlarmHelper to set the alarm, then records the action in the
 * map, with the newest registration winning. When an alarm fires, onReceive looks up the action
 * and starts its service; an action missing from the map has its alarm cancelled. The map lives
 * only in process memory, so after a fresh process start every alarm that fires before schedule
 * runs again is treated as unregistered and cancelled.
 */
package com.meltelio.android.common.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltelio.android.common.utils.AlarmHelper;
import com.meltelio.android.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class RepeatingAlarmSchedulerReceiver extends BroadcastReceiver {
	/**
	 * Keyed by service name, which is also the intent action set on the alarm's broadcast.
	 */
	private static final Map<String, AlarmAction> registeredAlarms = new HashMap<String, AlarmAction>();

	private static void schedule(Context context, AlarmAction alarm) {
		// The helper is asked to schedule before the action is recorded, so if that call throws,
		// nothing is registered.
		alarm.alarmHelper(context).scheduleIfMissing();
		// For a duplicate name the old entry is logged and then overwritten, so later alarms start
		// only the new class.
		if (registeredAlarms.containsKey(alarm.getServiceName())) {
			String oldClassName = registeredAlarms.get(alarm.getServiceName()).serviceClass.getName();
			String newClassName = alarm.serviceClass.getName();
			Logger.ifmt("action '%s' is already registered With class '%s'.Replacing it with class '%s'.",
					alarm.getServiceName(), oldClassName, newClassName);
		}
		registeredAlarms.put(alarm.getServiceName(), alarm);
	}

	public static void schedule(Context context, Class<? extends Service> serviceClass, String serviceName, long inexactAlarmIntervalMs, long firstAlarmMinDelayMs) {
		schedule(context, new AlarmAction(serviceClass, serviceName, inexactAlarmIntervalMs, firstAlarmMinDelayMs));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is the service name that the pending intent built in alarmHelper put on the
		// broadcast.
		final String actionName = intent.getAction();
		if (actionName != null) {
			if (registeredAlarms.containsKey(actionName)) {
				AlarmAction action = registeredAlarms.get(actionName);
				Intent service = new Intent(context, action.serviceClass);
				context.startService(service);
			} else {
				Logger.efmt("action '%s' is not registered - canceling", actionName);
				// A name missing from the map is treated as stale, and its alarm is stopped
				// instead of being left to fire again.
				cancelAlarmForAction(context, actionName);
			}
		} else {
			Logger.efmt("actionName is null");
		}
	}

	public void cancelAlarmForAction(Context context, String actionName) {
		Intent startIntent = new Intent(context, RepeatingAlarmSchedulerReceiver.class);
		startIntent.setAction(actionName);
		// The intent must match the one built in alarmHelper, with the same component, action and
		// request code 0, or the lookup misses. FLAG_NO_CREATE makes it return null instead of
		// creating a new PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			Logger.ifmt("action '%s' was found and will be canceled", actionName);
		} else {
			Logger.ifmt("action '%s' can not be found and will not be canceled", actionName);
		}
	}

	/**
	 * Immutable description of one repeating alarm: which service to start, under what name, and
	 * with what timing.
	 */
	public static class AlarmAction {
		private final Class<? extends Service> serviceClass;
		private final String serviceName;
		private final long inexactAlarmIntervalMs;
		private final long firstAlarmMinDelayMs;

		public AlarmAction(Class<? extends Service> serviceClass, String serviceName, long inexactAlarmIntervalMs,
				long firstAlarmMinDelayMs) {
			// These checks run only when assertions are enabled; otherwise nulls are stored as
			// given.
			assert serviceClass != null;
			assert serviceName != null;
			this.serviceClass = serviceClass;
			this.serviceName = serviceName;
			this.inexactAlarmIntervalMs = inexactAlarmIntervalMs;
			this.firstAlarmMinDelayMs = firstAlarmMinDelayMs;
		}

		public String getServiceName() {
			return serviceName;
		}

		public AlarmHelper alarmHelper(Context context) {
			// The anonymous helper ties the generic scheduling to this receiver, so every alarm it
			// sets arrives here carrying the service name as its action.
			return new AlarmHelper(context, inexactAlarmIntervalMs, firstAlarmMinDelayMs) {
				@Override
				protected PendingIntent pendingIntent(Context context, int flags) {
					Intent startIntent = new Intent(context, RepeatingAlarmSchedulerReceiver.class);
					startIntent.setAction(AlarmAction.this.getServiceName());
					// Flags come from the helper, so the same intent serves both creating and
					// finding the alarm.
					return PendingIntent.getBroadcast(context, 0, startIntent, flags);
				}

				@Override
				protected String getTargetServiceName() {
					return AlarmAction.this.getServiceName();
				}
			};
		}
	}
}
