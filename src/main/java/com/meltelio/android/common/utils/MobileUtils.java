package com.meltelio.android.common.utils;

/**
 * Useful information that can be derived from the Mobile Connection Manager.
 */
public interface MobileUtils {

  /**
   * Values come from the SIM card. The "local" methods describe the network currently in use.
   */
  String getCarrierName();

  String getCarrierId();

  String getCarrierCountry();

  boolean isRoaming();

  String getLocalCountryIso();

  String getLocalCountryName();
}
