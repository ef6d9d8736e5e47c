/*
 * Sends error reports to warning-level log output rather than anywhere remote. A soft error that
 * asks to fail harder throws a RuntimeException when the employee provider yields YES. Every other
 * report, of any kind, passes through a private helper to defaultReport. That method formats the
 * category, message and optional stack detail on a new thread and logs them with BLog.w. The
 * custom-data, user id, activity, ANR and endpoint methods do nothing.
 */
package com.facebook.common.errorreporting;

import com.facebook.auth.annotations.IsMeUserAnEmployee;
import com.facebook.common.stringformat.StringFormatUtil;
import com.facebook.common.util.TriState;
import com.facebook.debug.log.BLog;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * ErrorReporting default Implementation
 * Currently can log to console
 * and throw soft error exceptions if the user is an employee
 */
@Singleton
public class StubFbErrorReporter extends AbstractFbErrorReporter {

  private static final String TAG_SOFT = "SOFT_ERROR";
  private static final String TAG_STRICT = "STRICT_MODE";
  private static final String TAG_RUNTIME_LINTER = "RUNTIME_LINTER";

  private final Provider<TriState> mIsMeUserFbEmployeeProvider;
  @Inject
  public StubFbErrorReporter(
      @IsMeUserAnEmployee Provider<TriState> isMeUserFbEmployeeProvider) {
    mIsMeUserFbEmployeeProvider = isMeUserFbEmployeeProvider;
  }

  @Override
  public void softReport(SoftError error) {
    String category = error.getCategory();
    String message = error.getMessage();
    Throwable cause = error.getCause();

    // Because of the && short circuit, the provider is only queried for errors that ask to fail
    // harder; NO or UNSET falls through to plain logging.
    if (error.shouldFailHarder() && mIsMeUserFbEmployeeProvider.get() == TriState.YES) {
      throw new RuntimeException("Soft Error FAILING HARDER: " + category + "\nMessage:" + message,
          cause);
    }

    // A fresh Throwable records the caller's stack at this point, because the actual logging runs
    // later on another thread whose own stack would say nothing about the caller.
    Throwable throwableForStackTrace = new Throwable();
    defaultThrowableReport(TAG_SOFT, category, message, cause, throwableForStackTrace);
  }

  @Override
  public void softReportDelayed(final SoftError error) {
    // No deferral happens here: the report is handled at once, including the possible throw for
    // employees.
    softReport(error);
  }

  @Override
  public void strictModeReport(String category, String message, String stacktrace) {
    defaultStringReport(TAG_STRICT, category, message, stacktrace);
  }

  @Override
  public void runtimeLinterReport(String category, String message,
        Map<String, String> customData, int samplingFrequency) {
    // samplingFrequency is ignored, and of customData only the "stackTrace" entry reaches the log;
    // customData must be non-null or get throws a NullPointerException.
    defaultMapReport(TAG_RUNTIME_LINTER, category, message, customData);
  }

  @Override
  public void runtimeLinterReport(String category, String message,
       Map<String, String> customData) {
    // A sampling frequency of 1 is passed, which the four-argument overload ignores anyway.
    runtimeLinterReport(category, message, customData, 1);
  }

  @Override
  public void updateCrashReportEndpoint(String url) {}

  @Override
  public void putCustomData(String key, String value){}

  @Override
  public void removeCustomData(String key) {}

  @Override
  public void putLazyCustomData(
      String key,
      FbCustomReportDataSupplier valueSupplier) {}
  @Override
  public void removeLazyCustomData(String key) {}

  @Override
  public void putCurrentUserId(String userId) {}

  @Override
  public void reportLastActivity(String activityName) {}

  @Override
  public void reportANRs() {}

  private void defaultThrowableReport(String TAG, final String category, final String message,
      final Throwable cause, final Throwable throwableForStackTrace) {
      defaultReport(TAG, category, message, cause, throwableForStackTrace);
  }

  private void defaultStringReport(String TAG, final String category, final String message,
      final String stacktrace) {
    defaultReport(TAG, category, message, stacktrace, null);
  }

  private void defaultMapReport(String TAG, final String category, final String message,
      final Map<String, String> customData) {
    defaultReport(TAG, category, message, customData.get("stackTrace"), null);
  }

  private void defaultReport(final String TAG, final String category, final String message,
      final Object stacktrace, final Object throwableForStackTrace) {
    // Each report starts its own thread, so callers never wait on logging, and reports may appear
    // in a different order than they were made.
    new Thread(
          new Runnable() {
            @Override
            public void run() {
              try {
                StringBuilder logMessage = new StringBuilder();
                logMessage.append(StringFormatUtil.formatStrLocaleSafe(
                    "Category: %s\nMessage: %s",
                    category,
                    message));

                // For category "net", message "timeout" and no stack detail, the logged text is
                // just "Category: net\nMessage: timeout".
                if (stacktrace != null) {
                  logMessage.append("\nCaused By: ").append(stacktrace);
                }

                // Only soft reports supply a throwable, so only they are logged with a stack
                // trace.
                if (throwableForStackTrace != null) {
                  BLog.w(TAG, logMessage.toString(), throwableForStackTrace);
                } else {
                  BLog.w(TAG, logMessage.toString());
                }
              } catch (Throwable e) {
              }
            }
          }).start();
  }
}
