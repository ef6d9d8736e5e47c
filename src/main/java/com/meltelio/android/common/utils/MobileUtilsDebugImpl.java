/*
 * Debug mobile-info provider that hands carrier and country lookups to a MobileUtilsImpl built
 * from the same context. Roaming comes from a stored flag that can be set by hand, so roaming
 * paths can be tried without a real network.
 */
package com.meltelio.android.common.utils;

import android.content.Context;

import com.meltelio.storage.settings.FileBackedPreference;

public class MobileUtilsDebugImpl extends BaseMobileUtils {

  public static final String IS_ROAMING = "debug_is_roaming";
  public static final String CARRIER_ID = "debug_carrier_id";
  public static final String CARRIER_COUNTRY = "debug_carrier_country";
  public static final String CARRIER_NAME = "debug_carrier_name";
  public static final String LOCAL_COUNTRY_NAME = "debug_local_country_name";

  /**
   * Receives every lookup except the roaming ones.
   */
  private MobileUtilsImpl impl;

  public MobileUtilsDebugImpl(Context context) {
    super(context);

    impl = new MobileUtilsImpl(context);
  }

  @Override
  public String getCarrierName() {
    return impl.getCarrierName();
  }

  @Override
  public String getCarrierId() {
    return impl.getCarrierId();
  }

  @Override
  public String getCarrierCountry() {
    return impl.getCarrierCountry();
  }

  public void setIsRoaming(boolean isRoaming) {
    // Writes under the same IS_ROAMING key that isRoaming reads, so a value set here is what
    // isRoaming later returns.
    FileBackedPreference pref = new FileBackedPreference(context, MobileUtilsDebugImpl.IS_ROAMING);
    pref.setBoolean(isRoaming);
  }

  @Override
  public boolean isRoaming() {
    FileBackedPreference pref = new FileBackedPreference(context, MobileUtilsDebugImpl.IS_ROAMING);
    // Returns false when no value has been stored yet.
    return pref.getBoolean().or(false);
  }

  @Override
  public String getLocalCountryIso() {
    return impl.getLocalCountryIso();
  }

  @Override
  public String getLocalCountryName() {
    return impl.getLocalCountryName();
  }

}
