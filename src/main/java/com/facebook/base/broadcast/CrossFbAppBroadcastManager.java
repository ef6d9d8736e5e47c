package com.facebook.base.broadcast;

import android.content.Context;

import com.facebook.backgroundworklog.observer.MultiplexBackgroundWorkObserver;
import com.facebook.common.build.SignatureType;
import com.facebook.inject.ContextScoped;
import com.facebook.inject.Lazy;

import javax.inject.Inject;

/**
 * An FbLocalBroadcastManager that broadcasts across Fb application packages (and process
 * boundaries). Listeners will only be able to receive event this message if they share
 * |com.facebook| signature with this class.
 */
@ContextScoped
public class CrossFbAppBroadcastManager extends PermissionBasedFbBroadcastManager {
  /**
   * The permission comes from the signing type, so only apps with the same signature can send or
   * receive.
   */
  @Inject
  public CrossFbAppBroadcastManager(
      Context context,
      SignatureType signatureType,
      Lazy<MultiplexBackgroundWorkObserver> backgroundWorkObserver) {
    super(context, signatureType.getPermission(), backgroundWorkObserver);
  }
}
