package com.facebook.base.broadcast;

import android.content.Context;
import android.content.Intent;

import com.facebook.backgroundworklog.observer.MultiplexBackgroundWorkObserver;
import com.facebook.inject.ContextScoped;
import com.facebook.inject.Lazy;

import javax.inject.Inject;

/**
 * An FbLocalBroadcastManager that broadcasts across processes. It primarily achieves this by
 * only allowing the listener to receive events of broadcasts sent from the same package name.
 * If you need broadcasts across more package names, {@link CrossFbAppBroadcastManager}
 */
@ContextScoped
public class CrossProcessFbBroadcastManager extends PermissionBasedFbBroadcastManager {
  /**
   * Passes a null observer supplier to the base class.
   */
  public CrossProcessFbBroadcastManager(Context context) {
    this(context, null);
  }

  @Inject
  public CrossProcessFbBroadcastManager(
      Context context,
      Lazy<MultiplexBackgroundWorkObserver> backgroundWorkObserver) {
    // Example: package com.example gives com.example.permission.CROSS_PROCESS_BROADCAST_MANAGER.
    super(context, context.getPackageName() + ".permission.CROSS_PROCESS_BROADCAST_MANAGER", backgroundWorkObserver);
  }

  @Override
  public void sendBroadcast(Intent intent) {
    // Copies the intent before setPackage, so the caller's intent is not modified; delivery is
    // limited to this package.
    super.sendBroadcast(new Intent(intent).setPackage(mContext.getPackageName()));
  }
}
