package com.meltelio.android.onavoid.traffic;

import android.content.Context;

import com.meltelio.android.common.utils.Logger;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Caches one app-traffic map and one system total. The cache fields are static, so every instance
 * shares them, and a request for another date or plan replaces what the others see.
 */
public class TrafficProvider {

	private static Map<String, Long> lastAppsTraffic = null;
	private static long lastSystemTraffic = 0;
	private static Date lastSince = null;
	private static int lastDataPlanId = -1;
	private AppTrafficTable appTrafficTable;
	private SystemTrafficTable systemTrafficTable;

	public TrafficProvider(Context context) {
		this.appTrafficTable = AppTrafficTable.getInstance();
		this.systemTrafficTable = SystemTrafficTable.getInstance(context);
	}

	/**
	 * Returns the traffic of an app since a date, from a specific data plan
	 */
	public long getAppTraffic(String appName, Date since, int dataPlanId) {
		// Reloads only when the cached date or plan differs from these arguments.
		refreshIfNeeded(since, dataPlanId);
		long traffic;
		// An app with no cached entry reports 0 instead of failing.
		if (!lastAppsTraffic.containsKey(appName)) {
			Logger.w("Not traffic for " + appName);
			traffic = 0;
		} else {
			traffic = lastAppsTraffic.get(appName);
		}
		return traffic;
	}

	/**
	 * Returns the set of active apps, since a date, from a specific data plan
	 */
	public Set<String> getActiveApps(Date since, int dataPlanId) {
		refreshIfNeeded(since, dataPlanId);
		// Returns the cached map's key set directly. A later refresh swaps in a new map, so a set
		// returned earlier keeps the old apps.
		return lastAppsTraffic.keySet();
	}
	
	/**
	 * Returns the system traffic loaded by the last refresh
	 */
	public synchronized long getSystemTraffic(Date since, int dataPlanId) {
		refreshIfNeeded(since, dataPlanId);
		return lastSystemTraffic;
	}

	/**
	 * refresh the traffic and active apps
	 * We assume the 'since' dateTime is seconds level!
	 */
	public synchronized void refresh(Date since, int dataPlanId) {
		Logger.i("Refreshing apps traffic.");
		lastAppsTraffic = appTrafficTable.getAppsTraffic(since, dataPlanId);
		lastSystemTraffic = systemTrafficTable.getTotalTraffic(new DateTime(since), dataPlanId);
		lastSince = since;
		lastDataPlanId = dataPlanId;
	}

    /**
     * If already loaded, checks that data plan and date parameters are the same.
     * Don't use milliseconds level in dates!
     */
    public synchronized void refreshIfNeeded(Date since, int dataPlanId) {
        // Dates are compared in whole seconds, so 12:00:00.100 and 12:00:00.900 count as equal.
        // lastSince is set together with lastAppsTraffic, so it is non-null once the null check
        // passes. since itself must not be null.
        if (lastAppsTraffic == null || since.getTime() / 1000 != lastSince.getTime() / 1000 || lastDataPlanId != dataPlanId) {
            refresh(since, dataPlanId);
        }
    }
}
