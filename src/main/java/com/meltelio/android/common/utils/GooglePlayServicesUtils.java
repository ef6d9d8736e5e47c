package com.meltelio.android.common.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.common.base.Optional;

import javax.inject.Inject;

/**
 * The advertising id and the user's ad tracking choice, from Play services when it answers.
 * Blocks, so it is called off the main thread.
 */
public class GooglePlayServicesUtils {
  private final Context context;

  @Inject
  public GooglePlayServicesUtils(Context context) {
    this.context = context;
  }

  /**
   * A null id from Play services gives absent, as does a failed query.
   */
  public Optional<String> getAdvertisingId() {
    Optional<AdvertisingIdClient.Info> info = getAdvertisingIdInfo();
    return info.isPresent() ? Optional.fromNullable(info.get().getId()) : Optional.<String>absent();
  }

  /** "true" or "false", or "unknown" when Play services does not answer. */
  public String getIsLimitAdTrackingEnabledString() {
    // Each call asks Play services again, so the id and this flag may come from two separate
    // answers.
    Optional<AdvertisingIdClient.Info> info = getAdvertisingIdInfo();
    return info.isPresent() ? Boolean.toString(info.get().isLimitAdTrackingEnabled()) : "unknown";
  }

  private Optional<AdvertisingIdClient.Info> getAdvertisingIdInfo() {
    try {
      // Any exception counts as no answer: Play services missing or failing, or the call made on
      // the main thread.
      return Optional.of(AdvertisingIdClient.getAdvertisingIdInfo(context));
    } catch (Exception e) {
      Logger.wfmt("advertising id not available: %s", e);
      return Optional.absent();
    }
  }
}
