/*
 * Reports, at fixed times after the app's first run, that the app is still installed, storing the
 * latest reported time in shared preferences so a restart resumes the schedule. The first call in
 * the process starts a background thread that walks the schedule, skips times already stored, and
 * sleeps until each remaining time arrives. Of the times that passed while the app was not
 * running, only the latest is sent, just before the next upcoming one.
 */
package com.meltelio.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.analytics2.logger.Analytics2EventConfig;
import com.facebook.analytics2.logger.Analytics2Logger;
import com.facebook.analytics2.logger.EventBuilder;
import com.facebook.analytics2.logger.EventLogType;

import javax.inject.Inject;

import org.joda.time.DateTimeUtils;

/**
 * Responsible for sending the "application_still_installed" events.
 */
public class ApplicationStillInstalledSender extends Thread {

  private final static Analytics2EventConfig APPLICATION_STILL_INSTALLED_EVENT =
      Analytics2EventConfig.create(
          "analytics",
          "application_still_installed",
          false,
          EventLogType.CLIENT_EVENT,
          true);

  /**
   * Paired by index with LIMIT_FOR_EACH_DELAY_SECS: times advance by DELAY_SECS[i] while they stay
   * within the limit, giving 30 to 600 s every 30 s, then every 2 min to 1200 s, every 10 min to
   * 3600 s, hourly to 24 h, and every 4 h to 48 h.
   */
  private final static int[] DELAY_SECS =
      new int[]{30, 2 * 60, 10 * 60, 60 * 60, 4 * 60 * 60};
  private final static int[] LIMIT_FOR_EACH_DELAY_SECS =
      new int[]{10 * 60, 20 * 60, 60 * 60, 24 * 60 * 60, 48 * 60 * 60};

  /**
   * Static, so later calls return at once, even on other instances.
   */
  private static boolean sAlreadyScheduled = false;
  private final Analytics2Logger mAnalytics2Logger;

  private final SharedPreferences mSharedPreferences;

  @Inject
  ApplicationStillInstalledSender(Analytics2Logger analytics2Logger, Context context) {
    mAnalytics2Logger = analytics2Logger;
    mSharedPreferences = context.getSharedPreferences("app_still_installed", 0);
  }

  public void sendApplicationStillInstalledEvents(final long appFirstRunTime) {
    if (sAlreadyScheduled) {
      return;
    }
    sAlreadyScheduled = true;

    assert DELAY_SECS.length == LIMIT_FOR_EACH_DELAY_SECS.length;

    // -1 when nothing has been sent yet, so every scheduled time counts as unsent.
    final long originalLastSentEvent = mSharedPreferences.getLong("last_sent_event", -1);

    // The last limit, 48 hours, is also the final scheduled time, so a stored value that reaches
    // it means the whole schedule is done.
    if (originalLastSentEvent >= LIMIT_FOR_EACH_DELAY_SECS[LIMIT_FOR_EACH_DELAY_SECS.length - 1]) {
      // We sent the last event before, no more need to send any.
      return;
    }
    new Thread(
        new Runnable() {
          @Override
          public void run() {
            long total = 0;
            long lastEventNotSent = -1;
            for (int i = 0; i < DELAY_SECS.length; ++i) {
              long delay = DELAY_SECS[i];
              long limit = LIMIT_FOR_EACH_DELAY_SECS[i];
              while (total + delay <= limit) {
                total += delay;
                long timePassed = (DateTimeUtils.currentTimeMillis() - appFirstRunTime) / 1000;
                if (total <= originalLastSentEvent) {
                  // We have already sent this one, ignore and move on.
                  continue;
                }
                if (total < timePassed) {
                  // This event's time has already passed; remember it so the last one
                  // missed is sent before the next scheduled event.
                  lastEventNotSent = total;
                  continue;
                }
                // Example: with 600 stored and a restart at 1500 s, the times 720 through 1200 are
                // skipped, and 1200 is remembered, sent at once, and then the thread sleeps until
                // 1800.
                if (lastEventNotSent != -1) {
                  sendEventWithTime(lastEventNotSent);
                  lastEventNotSent = -1;
                }
                long timeToSleepMillis;
                do {
                  // Keep sleeping until the full time has passed, since a single sleep
                  // may end early.
                  long currentAppUptime =
                      DateTimeUtils.currentTimeMillis() - appFirstRunTime;
                  timeToSleepMillis = total * 1000 - currentAppUptime;
                  if (timeToSleepMillis > 0) {
                    try {
                      Thread.sleep(timeToSleepMillis);
                    } catch (InterruptedException e) {
                      // continue
                    }
                  }
                } while (timeToSleepMillis > 0);
                sendEventWithTime(total);
              }
            }
          }
        }
    ).start();
  }

  /**
   * Stores the time even when the builder is not sampled, so that time is not retried after a
   * restart.
   */
  private void sendEventWithTime(long time) {
    EventBuilder builder =
        mAnalytics2Logger.acquireEventBuilder(APPLICATION_STILL_INSTALLED_EVENT);
    if (builder.isSampled()) {
      builder.addExtra("after_secs", time);
      builder.logAndRelease();
    }
    mSharedPreferences.edit().putLong("last_sent_event", time).apply();
  }
}
