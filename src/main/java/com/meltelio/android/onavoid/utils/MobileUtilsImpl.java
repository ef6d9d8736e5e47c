/*
 * Answers carrier and roaming queries by fetching the TelephonyManager from the stored context on
 * each call and reading state from it. Carrier name, id and country come from the SIM's
 * getSimOperator methods.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MobileUtilsImpl implements MobileUtils {
    private final Context context;
    public MobileUtilsImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getCarrierName() {
        TelephonyManager tm = (TelephonyManager)  context.getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    @Override
    public String getCarrierId() {
        TelephonyManager tm = (TelephonyManager)  context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // The id is the SIM operator's MCC and MNC digits.
        return tm.getSimOperator();
    }

    @Override
    public String getCarrierCountry() {
        TelephonyManager tm = (TelephonyManager)  context.getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    @Override
    public boolean isRoaming() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Roaming is read from the network state, not from the SIM.
        return tm.isNetworkRoaming();
    }
}
