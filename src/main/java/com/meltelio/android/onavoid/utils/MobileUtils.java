package com.meltelio.android.onavoid.utils;

/**
 * Util functions for getting mobile network data.
 */
public interface MobileUtils {

    /**
     * @return Human-readable carrier name.
     */
    String getCarrierName();

    /**
     * @return The present roaming state.
     */
    boolean isRoaming();

    /**
     * @return A machine-readable carrier identifier (MCC-MNC tuple).
     */
    String getCarrierId();

    /**
     * @return Carrier's country according to SIM.
     */
    String getCarrierCountry();
}
