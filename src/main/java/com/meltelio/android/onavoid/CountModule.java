package com.meltelio.android.onavoid;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app-wide bindings: the application context, the event bus, Gson and the executors.
 */
public class CountModule {
    private final CountApplication application;

    public CountModule(CountApplication application) {
        this.application = application;
    }

    Context provideContext() {
        // The application itself, so holders of this Context never keep an activity alive.
        return application;
    }

    Resources provideResources() {
        return application.getResources();
    }

    /**
     * Events are posted from background threads too (the traffic logger), so any thread may post.
     */
    Bus provideBus() {
        return new Bus(ThreadEnforcer.ANY);
    }

    Gson provideGson() {
        return new Gson();
    }

    ListeningExecutorService provideExecutorService() {
        // Unbounded cached pool: threads are made on demand, and idle ones end after a while. The
        // binding is a singleton, so the app has one such pool.
        return MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
    }

    ListeningExecutorService provideMainThreadExecutorService() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs each task by posting it to the main looper. It is never shut down: shutdown does
        // nothing, isShutdown and isTerminated are always false, and awaitTermination returns
        // false at once.
        return MoreExecutors.listeningDecorator(new AbstractExecutorService() {
            @Override public void execute(Runnable command) {
                handler.post(command);
            }
            @Override public void shutdown() {
            }
            @Override public List<Runnable> shutdownNow() {
                return java.util.Collections.emptyList();
            }
            @Override public boolean isShutdown() {
                return false;
            }
            @Override public boolean isTerminated() {
                return false;
            }
            @Override public boolean awaitTermination(long timeout, TimeUnit unit) {
                return false;
            }
        });
    }

    com.meltelio.android.common.AppConsts provideAppConsts() {
        return com.meltelio.android.common.AppConsts.getInstance();
    }
}
