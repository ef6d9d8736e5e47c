/*
 * Records an event whenever the phone's roaming state differs from the last state stored in
 * settings. register must be called on the main thread. It builds a telephony helper and
 * subscribes a listener to service state changes. On each change the listener compares the roaming
 * value with the stored flag. Only when they differ does it add a roaming_status_changed event
 * with carrier and roaming details, and then store the new flag.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.common.utils.PerfUtils;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import java.util.Map;

import javax.inject.Inject;

public class RoamingStatusListener {
    @Inject Eventer eventer;
    @Inject CountSettings settings;

    public void register(Context context) {
        PerfUtils.verifyThisIsTheMainThread();
        final MobileUtilsImpl mobileUtils = new MobileUtilsImpl(context);
        final TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        PhoneStateListener phoneStateListener = new PhoneStateListener() {
          @Override
          public void onServiceStateChanged(ServiceState serviceState) {
            // The stored flag persists between updates. Repeated updates with an unchanged roaming
            // value, such as several state changes while staying at home, produce no events.
            if (settings.lastKnownRoamingStatusIsOn().get() == serviceState.getRoaming()) {
              // Nothing changed since last time.
              return;
            }
            String eventName = "roaming_status_changed";
            String countryName = mobileUtils.getLocalCountryName();
            // A null country is replaced with an empty string because Guava's ImmutableMap rejects
            // null values.
            countryName = countryName == null ? "" : countryName;
            Map<String, ?> attributes = ImmutableMap.<String, Object>builder()
              .put("is_roaming", mobileUtils.isVoiceRoaming())
              .put("roaming_with_data", mobileUtils.isDataRoaming())
              .put("roaming_data_allowed", mobileUtils.isDataRoamingAllowed())
              .put("current_carrier_country", countryName)
              .put("current_carrier_id", mobileUtils.getCurrentCarrierId())
              .put("current_carrier_name", mobileUtils.getCurrentCarrierName())
              .put("home_carrier_name", mobileUtils.getCarrierName())
              .put("home_carrier_id", mobileUtils.getCarrierId())
              .put("home_carrier_country", mobileUtils.getCarrierCountry())
              .build();
            eventer.addEvent(eventName, attributes);
            // Stored after the event is added, so the next change is compared against this state.
            settings.lastKnownRoamingStatusIsOn().set(serviceState.getRoaming());
          }
        };

        tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }
}
