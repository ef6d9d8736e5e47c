package com.facebook.base.broadcast;

import android.content.Context;
import android.content.Intent;

import java.util.Collection;

/**
 * Stand-in for the maker's broadcast callback (no registry serves it): BroadcastReceiverManager
 * hands it each received intent with the values registered for the receiving looper.
 */
public interface ForwardingBroadcastReceiver<T> {
    void onReceive(Collection<T> values, Context context, Intent intent);
}
