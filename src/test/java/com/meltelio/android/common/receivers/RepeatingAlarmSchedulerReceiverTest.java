package com.meltelio.android.common.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A registered job gets one repeating alarm, and the alarm starts the job's service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepeatingAlarmSchedulerReceiverTest {
  public static class JobService extends IntentService {
    public JobService() {
      super("job");
    }

    @Override protected void onHandleIntent(Intent intent) {
    }
  }

  @Test
  public void anAlarmIsSetOnceAndStartsItsServiceUntilCancelled() {
    Application app = RuntimeEnvironment.getApplication();
    AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // Scheduling the same action twice must leave one alarm, so a second call replaces the first
    // instead of adding another.
    RepeatingAlarmSchedulerReceiver.schedule(app, JobService.class, "job", 3600000, 60000);
    RepeatingAlarmSchedulerReceiver.schedule(app, JobService.class, "job", 3600000, 60000);
    assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    // The first long argument is the repeat interval in milliseconds; 3600000 is one hour.
    assertEquals(3600000, shadowOf(alarmManager).getNextScheduledAlarm().getIntervalMs());

    // A bare intent with only the action "job" is enough, so the receiver finds the service class
    // from the action alone.
    new RepeatingAlarmSchedulerReceiver().onReceive(app, new Intent("job"));
    assertEquals(JobService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());

    // Cancelling by action must remove the alarm that schedule registered under that action.
    new RepeatingAlarmSchedulerReceiver().cancelAlarmForAction(app, "job");
    assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
  }
}
