/*
 * Implements the upload scheduler contract by forwarding schedule and cancel requests, keyed by
 * job id, to static helpers on AlarmBasedUploadService, using the context given at construction.
 */
package com.facebook.analytics2.logger;

import android.content.ComponentName;
import android.content.Context;

/**
 * Schedules uploads using alarms via {@link AlarmBasedUploadService}.
 */
class AlarmBasedUploadScheduler extends UploadScheduler {
  private final Context mContext;
  private final ComponentName mComponentName;

  public AlarmBasedUploadScheduler(Context context) {
    mContext = context;
    // Built once, so getTargetService returns the same component on every call.
    mComponentName = new ComponentName(context, AlarmBasedUploadService.class);
  }

  @Override
  public String describeImpl() {
    return "alarm";
  }

  @Override
  public void schedule(int id, UploadJobConfig uploadJobConfig, long minDelayMs, long maxDelayMs) {
    AlarmBasedUploadService.scheduleJob(mContext, id, uploadJobConfig, minDelayMs, maxDelayMs);
  }

  @Override
  public void cancel(int id) {
    AlarmBasedUploadService.cancelJob(mContext, id);
  }

  @Override
  public ComponentName getTargetService() {
    return mComponentName;
  }

  @Override
  public long getScheduledMinDelayMs(int id) {
    // Returns the largest long for every id, since this class keeps no record of delays.
    return Long.MAX_VALUE;
  }
}
