/*
 * Watches for the device entering or leaving roaming and tells every listener passed to the
 * constructor. The constructor reads the current roaming flag. Each of the four connectivity
 * callbacks then reads it again and compares it with the stored value, so listeners hear only
 * about real changes and not about every network event. An exception from one listener is logged,
 * and the loop goes on to the remaining listeners.
 */
package com.meltelio.android.onavoid.monitor;

import com.meltelio.android.common.service.ServiceContext;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MobileUtilsImpl;

public class RoamingStatusMonitor implements NetworkStateListener {

    /**
     * Told when the device enters or leaves roaming.
     */
    public interface RoamingStatusListener {
        void onRoamingStart();

        void onRoamingEnd();
    }

    /**
     * Fixed at construction. With no varargs the array is empty, and changes are then only logged.
     */
    private RoamingStatusListener[] listeners;
    /**
     * Holds the roaming flag from the previous read, so notifications fire on changes only.
     */
    private boolean lastRoamingState;

    public RoamingStatusMonitor(RoamingStatusListener... listeners) {
        lastRoamingState = new MobileUtilsImpl(ServiceContext.get()).isRoaming();
        this.listeners = listeners;
        Logger.i("Initial roaming state: "+lastRoamingState);
    }

    @Override
    public void onConnectedToMobile() {
        checkStateAndNotify();
    }

    @Override
    public void onConnectedToWifi() {
        checkStateAndNotify();
    }

    @Override
    public void onNotConnectedToMobile() {
        checkStateAndNotify();
    }

    @Override
    public void onNotConnectedToWifi() {
        checkStateAndNotify();
    }

    private void checkStateAndNotify() {
        // Example: a stored false and a current true fire onRoamingStart once. A further true read
        // on a later callback fires nothing.
        boolean currentRoamingState = new MobileUtilsImpl(ServiceContext.get()).isRoaming();
        if (currentRoamingState && !lastRoamingState) {
            Logger.i("Device entered roaming...");
            for (RoamingStatusListener listener : listeners) {
                try {
                    listener.onRoamingStart();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        } else if (!currentRoamingState && lastRoamingState) {
            Logger.i("Device left roaming...");
            for (RoamingStatusListener listener : listeners) {
                try {
                    listener.onRoamingEnd();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }

        // Runs even when listeners throw, so a failed listener doesn't make the same transition
        // fire again on the next callback.
        lastRoamingState = currentRoamingState;
    }
}
