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
            // Throwables that are not Exceptions, such as Errors, are wrapped so they are logged and
            // reported too.
            Exception exception = (ex instanceof Exception) ? (Exception) ex : new Exception(ex);
            // A wrapper takes the throwable's own stack, so the crash site is what gets stored.
            exception.setStackTrace(ex.getStackTrace());
            Logger.w("Caught uncaught " + exception);
            ExceptionLogger.logException(exception);
            ExceptionLogger.logCrashToBugsense(exception);
        } catch(Exception e) {}
    }

}
