package com.meltelio.android.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import org.joda.time.Duration;

/**
 * An inexact repeating alarm for one PendingIntent, which the subclass builds. The PendingIntent
 * itself marks the alarm as set: scheduleIfMissing sets it only when none exists, cancel removes
 * both.
 */
public abstract class AlarmHelper {
  private final Context context;
  private final long intervalMs;
  private final long firstAlarmMinDelayMs;

  public AlarmHelper(Context context, long intervalMs, long firstAlarmMinDelayMs) {
    this.context = context;
    this.intervalMs = intervalMs;
    this.firstAlarmMinDelayMs = firstAlarmMinDelayMs;
  }

  /**
   * Both durations are taken in milliseconds.
   */
  public AlarmHelper(Context context, Duration interval, Duration firstAlarmMinDelay) {
    this(context, interval.getMillis(), firstAlarmMinDelay.getMillis());
  }

  protected abstract PendingIntent pendingIntent(Context context, int flags);

  protected abstract String getTargetServiceName();

  public void scheduleIfMissing() {
    // FLAG_NO_CREATE returns null instead of creating, so this only checks. The subclass must
    // build the same intent for every flag set, or the check never matches.
    if (pendingIntent(context, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
      Logger.dfmt("alarm for '%s' is already set", getTargetServiceName());
      return;
    }
    Logger.ifmt("setting alarm for '%s' every %d ms", getTargetServiceName(), intervalMs);
    // ELAPSED_REALTIME counts from boot and does not wake the device; inexact lets the system
    // batch, so the delay is a minimum.
    alarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
        SystemClock.elapsedRealtime() + firstAlarmMinDelayMs, intervalMs,
        pendingIntent(context, PendingIntent.FLAG_IMMUTABLE));
  }

  public void cancel() {
    PendingIntent pendingIntent =
        pendingIntent(context, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    if (pendingIntent != null) {
      Logger.ifmt("cancelling alarm for '%s'", getTargetServiceName());
      // The PendingIntent is cancelled as well as the alarm, so the next scheduleIfMissing finds
      // none and sets it again.
      alarmManager().cancel(pendingIntent);
      pendingIntent.cancel();
    }
  }

  private AlarmManager alarmManager() {
    return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }
}
