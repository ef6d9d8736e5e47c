package com.meltelio.android.common.utils;

import com.meltelio.android.common.BugSenseHelper;
import com.meltelio.android.common.storage.ExceptionStackTableInterface;
import com.meltelio.android.common.storage.ExceptionTableInterface;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;

import java.util.Date;

/**
 * Logs caught exceptions and, once configure has run, stores each with its stack in the exception
 * tables, which are synced like the others.
 */
public class ExceptionLogger {
  private static ExceptionTableInterface exceptionTable;
  private static ExceptionStackTableInterface exceptionStackTable;
  private static RegistrationRepositoryInterface registrationRepository;

  /**
   * Synchronized with logException, so a log call never sees the tables half set.
   */
  public static synchronized void configure(ExceptionTableInterface exceptionTable,
                                            ExceptionStackTableInterface exceptionStackTable,
                                            RegistrationRepositoryInterface registrationRepository) {
    ExceptionLogger.exceptionTable = exceptionTable;
    ExceptionLogger.exceptionStackTable = exceptionStackTable;
    ExceptionLogger.registrationRepository = registrationRepository;
  }

  public static void logException(Exception e) {
    logException(e, "");
  }

  public static synchronized void logException(Exception e, String suffix) {
    // Before configure, exceptions are only logged, not stored.
    if (exceptionTable == null) {
      Logger.e(e, suffix);
      return;
    }
    Logger.e(e, "pid=" + PublicIdUtils.fullOrUnknown(registrationRepository) + " " + suffix);
    // One timestamp for both tables, so the entry and its stack rows share it.
    Date now = new Date();
    exceptionTable.addExceptionEntry(now, e, suffix);
    exceptionStackTable.addExceptionEntries(now, e);
  }

  /**
   * Goes to BugSense directly, without the tables or the lock.
   */
  public static void logCrashToBugsense(Exception e) {
    BugSenseHelper.getInstance().uploadException(e);
  }
}
