/*
 * Implements FbBroadcastManager's sending and receiver-building logic, leaving the platform calls
 * to subclasses through abstract registerReceiver, unregisterReceiver and sendBroadcast(Intent). A
 * client gets a BaseReceiverBuilder, adds action-to-receiver pairs plus an optional filter and
 * handler, then builds a SelfRegistrableReceiverImpl. That receiver wraps the pairs in a
 * DynamicSecureBroadcastReceiver sharing this manager's lazy background work observer, and calls
 * the subclass hooks on register and unregister. Broadcasts are processed only while the
 * receiver's synchronized registered flag is set.
 */
package com.facebook.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.facebook.backgroundworklog.observer.MultiplexBackgroundWorkObserver;
import com.facebook.content.ActionReceiver;
import com.facebook.content.DynamicSecureBroadcastReceiver;
import com.facebook.debug.log.BLog;
import com.facebook.inject.Lazy;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public abstract class BaseFbBroadcastManager implements FbBroadcastManager {
  private final Lazy<MultiplexBackgroundWorkObserver> mBackgroundWorkObserver;

  protected BaseFbBroadcastManager(Lazy<MultiplexBackgroundWorkObserver> backgroundWorkObserver) {
    mBackgroundWorkObserver = backgroundWorkObserver;
  }

  @Override
  public void sendBroadcast(String action) {
    // A null action throws NullPointerException here instead of building an Intent with no action.
    Preconditions.checkNotNull(action);
    sendBroadcast(new Intent(action));
  }

  @Override
  public ReceiverBuilder obtainReceiverBuilder() {
    return new BaseReceiverBuilder();
  }

  protected abstract void registerReceiver(
      BroadcastReceiver receiver,
      IntentFilter filter,
      Handler scheduler);

  protected abstract void unregisterReceiver(BroadcastReceiver receiver);

  /**
   * A null looper becomes a null handler, so the subclass hook decides the default thread;
   * otherwise a new Handler wraps the given looper.
   */
  protected void registerReceiver(
      BroadcastReceiver receiver,
      IntentFilter filter,
      Looper schedulerLooper) {
    registerReceiver(
        receiver,
        filter,
        (schedulerLooper != null) ? new Handler(schedulerLooper) : null);
  }

  protected class BaseReceiverBuilder implements FbBroadcastManager.ReceiverBuilder {
    /**
     * Keyed by action, so adding the same action twice keeps only the last receiver.
     */
    private final Map<String, ActionReceiver> mActionReceiverMap =
        Maps.newHashMap();

    private IntentFilter mIntentFilter;
    private Handler mScheduler;

    @Override
    public FbBroadcastManager.ReceiverBuilder addActionReceiver(String action, ActionReceiver receiver) {
      mActionReceiverMap.put(action, receiver);
      return this;
    }

    @Override
    public FbBroadcastManager.ReceiverBuilder setExplicitIntentFilter(IntentFilter filter) {
      mIntentFilter = filter;
      return this;
    }

    @Override
    public FbBroadcastManager.ReceiverBuilder setScheduler(Handler scheduler) {
      mScheduler = scheduler;
      return this;
    }

    @Override
    public SelfRegistrableReceiver build() {
      // Each build() creates a separate receiver from the builder's current map, filter and
      // scheduler, so one builder can yield several receivers.
      return new SelfRegistrableReceiverImpl(
          mActionReceiverMap,
          mIntentFilter,
          mScheduler);
    }
  }

  protected class SelfRegistrableReceiverImpl implements SelfRegistrableReceiver {
    private final DynamicSecureBroadcastReceiver mBroadcastReceiver;
    private final IntentFilter mIntentFilter;
    private final Handler mScheduler;

    private boolean mRegistered = false;

    public SelfRegistrableReceiverImpl(
        Map<String, ActionReceiver> receiverMap,
        IntentFilter intentFilter,
        Handler scheduler) {
      mBroadcastReceiver = new DynamicSecureBroadcastReceiver(
          receiverMap, mBackgroundWorkObserver) {
        @Override
        protected boolean shouldProcessBroadcast(Context context, Intent intent) {
          // Reads the synchronized flag, so broadcasts delivered before register() or after
          // unregister() are dropped.
          return isRegistered();
        }
      };
      mIntentFilter = intentFilter;
      mScheduler = scheduler;
    }

    @Override
    public synchronized boolean isRegistered() {
      return mRegistered;
    }

    @Override
    public synchronized void register() {
      // A second register() only logs an error and returns, so the platform never gets the same
      // receiver twice.
      if (mRegistered) {
        BLog.e(
            BaseFbBroadcastManager.this.getClass().getSimpleName(),
            "Called registerBroadcastReceiver twice.");
        return;
      }

      IntentFilter filter = mIntentFilter;
      // With no explicit filter, one is built from the receiver's actions: adding actions A and B
      // gives a filter matching exactly A and B.
      if (filter == null) {
        filter = new IntentFilter();
        for (String action : mBroadcastReceiver.getActions()) {
          filter.addAction(action);
        }
      }
      registerReceiver(mBroadcastReceiver, filter, mScheduler);
      // Set only after registerReceiver returns, so if that call throws the receiver stays
      // unregistered.
      mRegistered = true;
    }

    @Override
    public synchronized void unregister() {
      // Calling unregister() on a receiver that is not registered does nothing.
      if (mRegistered) {
        unregisterReceiver(mBroadcastReceiver);
        mRegistered = false;
      }
    }

    DynamicSecureBroadcastReceiver getBroadcastReceiver() {
      return mBroadcastReceiver;
    }
  }
}
