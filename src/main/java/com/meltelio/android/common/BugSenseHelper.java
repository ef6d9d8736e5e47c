/*
 * Sets up Mint crash reporting once per process and forwards exceptions to it. init creates the
 * single instance and queues the start task. Later uploadException calls go to the same executor,
 * so neither Mint call runs on the caller's thread.
 */
package com.meltelio.android.common;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.ThreadedSerialExecutor;
import com.splunk.mint.Mint;

import java.util.concurrent.Executor;

/**
 * Helps with BugSense initialisation.
 *
 * BugSense tracks uncaught exceptions and reports them to the BugSense server.
 */
public class BugSenseHelper {

    private static BugSenseHelper instance = null;

    public static synchronized BugSenseHelper getInstance() {
        return Preconditions.checkNotNull(instance);
    }

    public static void init(final Context context) {
        // init may run only once; a second call throws IllegalStateException.
        Preconditions.checkState(instance == null);
        instance = new BugSenseHelper();
        instance.start(context);
    }

    private final Executor executor = ThreadedSerialExecutor.createWithDefaultExecutor();

    private void start(final Context context) {
        // The task reads the AppConsts instance and the Dagger graph when it runs, so both must be
        // registered by then or it throws.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Mint.initAndStartSession(context, AppConsts.getInstance().getBugsenseApiKey());

                ClientIdentity identity = DaggerInjector.graph().get(CommonSettings.class).identity().get();
                Mint.setUserIdentifier(identity.publicId);
            }
        });
    }

    public void uploadException(final Exception e) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Mint.logException(e);
            }
        });
    }
}
