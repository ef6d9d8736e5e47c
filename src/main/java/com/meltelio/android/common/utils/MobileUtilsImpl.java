/*
 * Reads carrier and country details from the Android TelephonyManager and ConnectivityManager,
 * fetching each service from the context on every call. The SIM-based getters describe the card's
 * home operator, while getCurrentCarrier and getLocalCountry describe the network the device is
 * using.
 */
package com.meltelio.android.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;

public class MobileUtilsImpl extends BaseMobileUtils {

  public MobileUtilsImpl(Context context) {
    super(context);
  }

  @Override
  public String getCarrierName() {
    return getTelephonyManager().getSimOperatorName();
  }

  @Override
  public String getCarrierId() {
    return getTelephonyManager().getSimOperator();
  }

  @Override
  public String getCarrierCountry() {
    return getTelephonyManager().getSimCountryIso();
  }

  @Override
  public boolean isRoaming() {
    // Always false here; roaming state is available separately through isVoiceRoaming and
    // isDataRoaming.
    return false;
  }

  public boolean isVoiceRoaming() {
    return getTelephonyManager().isNetworkRoaming();
  }

  public Optional<Boolean> isDataRoaming() {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    // A null NetworkInfo gives absent, which lets callers tell an unknown state apart from not
    // roaming.
    if (ni != null) {
      return Optional.of(ni.isRoaming());
    } else {
      return Optional.absent();
    }
  }

  public boolean isDataRoamingAllowed() {
    try {
      // Allowed only when the DATA_ROAMING setting equals 1; a missing setting counts as not
      // allowed.
      return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING) == 1;
    } catch (Settings.SettingNotFoundException e) {
      return false;
    }
  }

  @Override
  public String getLocalCountryIso() {
    return getTelephonyManager().getNetworkCountryIso();
  }

  @Override
  public String getLocalCountryName() {
    // Converts the network's country ISO code to a name through Iso3166.
    return Iso3166.getCountryNameFromCountryCode(getLocalCountryIso());
  }

  public String getCurrentCarrierId() {
    return getTelephonyManager().getNetworkOperator();
  }

  public String getCurrentCarrierName() {
    return getTelephonyManager().getNetworkOperatorName();
  }

  private TelephonyManager getTelephonyManager() {
    return (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
  }
}
