/*
 * Restricts sent broadcasts to this app's package and registers receivers behind a permission
 * derived from that name. Sends set the intent's package, then pass it to the given context;
 * registration builds a filter from the receiver's actions.
 */
package com.facebook.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.VisibleForTesting;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Allows safe sending and receiving of broadcasts between our processes.
 */
@Singleton
public class CrossProcessBroadcastManager {

  private final String mPackageName;

  private final String mApplicationPermission;

  @Inject
  public CrossProcessBroadcastManager(Context context) {
    this(context.getPackageName());
  }

  @VisibleForTesting
  CrossProcessBroadcastManager(String packageName) {
    mPackageName = Preconditions.checkNotNull(packageName);
    // For "com.example.app" this is "com.example.app.permission.CROSS_PROCESS_BROADCAST_MANAGER";
    // a null name fails the check above before this is built.
    mApplicationPermission = packageName + ".permission.CROSS_PROCESS_BROADCAST_MANAGER";
  }

  public String getPackageName() {
    return mPackageName;
  }

  public void sendBroadcast(Intent intent, Context errorReporterContext) {
    // Setting the package limits delivery to components of this package.
    intent.setPackage(getPackageName());
    errorReporterContext.sendBroadcast(intent);
  }

  public void sendOrderedBroadcast(Intent intent, Context errorReporterContext) {
    intent.setPackage(getPackageName());
    // The null argument requires no receiver permission, so only the package limit applies.
    errorReporterContext.sendOrderedBroadcast(intent, null);
  }

  /**
   * Safe way to register cross-process receivers to be called on the given scheduler.
   * You should unregister your receiver when you're done to avoid leaks in the normal way.
   *
   * @return the registered receiver
   */
  public SecureBroadcastReceiver registerReceiver(
      String action,
      ActionReceiver actionReceiver,
      Handler scheduler,
      Context context) {
    // Wraps the one action and its callback into a receiver, then registers it through the
    // overload below.
    SecureBroadcastReceiver broadcastReceiver = new DynamicSecureBroadcastReceiver(
        action,
        actionReceiver);
    return registerReceiver(broadcastReceiver, scheduler, context);
  }

  public SecureBroadcastReceiver registerReceiver(
      SecureBroadcastReceiver secureBroadcastReceiver,
      Handler scheduler,
      Context context) {
    IntentFilter intentFilter = new IntentFilter();
    // A filter with no actions matches nothing, so a receiver reporting no actions never fires.
    for (String action : secureBroadcastReceiver.getActions()) {
      intentFilter.addAction(action);
    }
    // Only senders holding mApplicationPermission reach this receiver, and onReceive runs on the
    // scheduler's thread.
    context.registerReceiver(secureBroadcastReceiver, intentFilter, mApplicationPermission, scheduler);
    return secureBroadcastReceiver;
  }

  public void unregisterReceiver(BroadcastReceiver receiver, Context context) {
    context.unregisterReceiver(receiver);
  }
}
