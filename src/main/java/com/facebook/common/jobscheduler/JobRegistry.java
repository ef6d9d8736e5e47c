package com.facebook.common.jobscheduler;

/**
 * Convenience holder of all jobs (identified by their JobSchedulerCompat id) used in the app.
 */
public class JobRegistry {
  /**
   * Ids must stay unique and unchanged, since the scheduler keys pending jobs by these numbers.
   */
  public static final int JOB_ANALYTICS_UPLOAD_NORMAL_PRI = 1;
  public static final int JOB_ANALYTICS_UPLOAD_HIGH_PRI = 2;
  public static final int JOB_BUGREPORT_UPLOAD = 3;
  public static final int JOB_NEWSFEED_PREFETCH = 4;
}
