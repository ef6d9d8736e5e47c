/*
 * Watches the system connectivity broadcasts and turns them into calls on the registered
 * NetworkStateListener objects. startMonitoring registers this receiver and also queues a report
 * of the network type present at that moment. That first report and every later broadcast run on
 * one static serial executor, so notifications are handled one at a time in the order they were
 * queued. Each task loops over the listener list as it stands when the task runs. A listener that
 * throws is logged, and the loop moves on to the next listener.
 */
package com.meltelio.android.onavoid.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.collect.Lists;
import com.meltelio.android.common.utils.ExceptionLogger;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.monitor.NetworkStateListener;
import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.network.NetworkUtils;
import com.meltelio.android.common.utils.ThreadedSerialExecutor;

import java.util.List;

/**
 * Monitoring ConnectivityManager.CONNECTIVITY_ACTION system intents.
 * It does not contain logic to do additional work after receiving an event.
 * That is delegated to NetworkStateListener.
 */
public class NetworkStateMonitor extends BroadcastReceiver {
    private final Context context;

    /**
     * Static, so every monitor instance queues onto the same serial executor and their
     * notifications never overlap.
     */
    private static final ThreadedSerialExecutor serialExecutor = ThreadedSerialExecutor.createWithDefaultExecutor();

    /**
     * Listeners are notified in the order they were added. The list is read from the executor's
     * thread.
     */
    private final List<NetworkStateListener> listeners = Lists.newArrayList();

    public NetworkStateMonitor(Context context) {
        this.context = context;
    }

    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    public void startMonitoring() {
        Logger.i("Started monitoring ConnectivityManager.CONNECTIVITY_ACTION");
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From this call on, the system delivers connectivity broadcasts to onReceive.
        context.registerReceiver(this, filter);

        // Notify the listeners of the current network type.
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final NetworkType initialNetworkType = NetworkUtils.getNetworkType(context);
                Logger.i("initialNetworkType=" + initialNetworkType);
                for (NetworkStateListener listener : listeners) {
                    try {
                        // Only WIFI and MOBILE lead to a call. Any other initial network type
                        // gives the listeners no initial report.
                        switch (initialNetworkType) {
                            case WIFI:
                                listener.onConnectedToWifi();
                                break;
                            case MOBILE:
                                listener.onConnectedToMobile();
                                break;
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        });
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.dfmt("intent=%s", intent);
        // Broadcasts with any other action are ignored here.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            serialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The extra is true when there is no connectivity at all. If the extra is
                    // missing it defaults to false, so the broadcast counts as connected.
                    final boolean isConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    final int networkType;
                    Logger.i("isConnected=" + isConnected);
                    final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // When the intent carries no network info, no listener is called.
                    if (networkInfo != null) {
                        networkType = networkInfo.getType();
                        Logger.i("networkType=" + networkType);
                        for (NetworkStateListener listener : listeners) {
                            try {
                                // Connected state and network type select one of four callbacks.
                                // For example, isConnected false with TYPE_WIFI calls
                                // onNotConnectedToWifi. Other types are only logged.
                                if (isConnected && networkType == ConnectivityManager.TYPE_MOBILE) {
                                    listener.onConnectedToMobile();
                                } else if (isConnected && networkType == ConnectivityManager.TYPE_WIFI) {
                                    listener.onConnectedToWifi();
                                } else if (!isConnected && networkType == ConnectivityManager.TYPE_MOBILE) {
                                    listener.onNotConnectedToMobile();
                                } else if (!isConnected && networkType == ConnectivityManager.TYPE_WIFI) {
                                    listener.onNotConnectedToWifi();
                                } else {
                                    Logger.i("Not handling.");
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    }
                }
            });

        }
    }
}
