package com.meltelio.android.onavoid.utils;

import android.content.Context;

import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.database.ExceptionStackTable;
import com.meltelio.android.onavoid.storage.database.ExceptionTable;

/**
 * Default uncaught exception handler that logs the exception and reports the crash.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    public DefaultExceptionHandler(Context context, RegistrationRepositoryInterface repo) {
        ExceptionLogger.configure(ExceptionTable.getInstance(context),
                ExceptionStackTable.getInstance(context),
                repo);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The cast throws for an Error, which the empty catch swallows, so such throwables are
            // neither logged nor reported.
            Exception eex = (Exception) ex;
            Logger.w("Caught uncaught " + eex);
            ExceptionLogger.logException(eex);
            ExceptionLogger.logCrashToBugsense(eex);
        } catch(Exception e) {}
    }

}
