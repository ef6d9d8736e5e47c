/*
 * Builds the list of per-app profile adapters for the app-watch screen, one for each app that had
 * traffic since the chosen start date under the active data plan. Entries for this app's own
 * package, and for apps whose profile cannot be resolved, are dropped. The remaining entries are
 * sorted by mobile bytes used, largest first.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppWatchScreenAdapterInterface;
import com.meltelio.android.onavoid.profile.ActiveAppsProvider;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.traffic.TrafficProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AppWatchScreenAdapter extends AppWatchScreenAdapterInterface {
	
	private DataPlanStatusProviderInterface dataPlanStatusProvider;

	/**
	 * Created once per screen adapter, then refreshed in getAppProfiles for the chosen start date
	 * and plan.
	 */
	private TrafficProvider trafficProvider;
	
	/**
	 * @param timeFrame One of DAILY, WEEKLY or MONTHLY
	 */
	public AppWatchScreenAdapter(Context ctx, TimeFrame timeFrame) {
		super(ctx, timeFrame);
        this.trafficProvider = new TrafficProvider(ctx);
        this.dataPlanStatusProvider = DaggerInjector.graph().get(DataPlanStatusProvider.class);
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    public List<AppProfileScreenAdapterInterface> getAppProfiles() {
        Date startDate = dataPlanStatusProvider.getCurrentCycleStartDate().toDate();
        // The monthly view counts from the plan's cycle start. Other frames, or a missing cycle
        // start, use the frame's start date.
        if (timeFrame != TimeFrame.MONTHLY || startDate == null) {
            startDate = getStartDate().toDate();
        }

        ActiveAppsProvider activeAppsProvider = new ActiveAppsProvider(context);
        Collection<String> activeAppNames = activeAppsProvider.getActiveAppNames(startDate,
            dataPlanStatusProvider.getActiveDataPlanId());
        trafficProvider.refresh(startDate, dataPlanStatusProvider.getActiveDataPlanId());
        List<AppProfileScreenAdapterInterface> result = new ArrayList<>();
        for (String appName : activeAppNames) {
            // The chosen start date becomes each adapter's cycle start, so its byte count covers
            // the same period used to find the active apps.
            AppProfileScreenAdapterInterface appProfile = new AppProfileScreenAdapter(context, timeFrame, appName, startDate);
            // The adapter is built before these checks because appProfileMissing() is asked of it.
            // Own-package entries are dropped even when they have a profile.
            if (AppConsts.MELTELIO_PACKAGE_ID_REGEX_REPO.matches(appName)) {
                Logger.w("Skipping our own app, appName=" + appName);
            } else if (appProfile.appProfileMissing()) {
                Logger.w("Can't find app profile for " + appName);
            } else {
                result.add(appProfile);
            }
        }
        // Each comparison calls getMobileBytesUsed up to four times, and each call runs a new
        // traffic query, so the cost grows with the number of comparisons.
        Collections.sort(result, new DataPercentageComparator());
        return result;

    }

    private class DataPercentageComparator implements Comparator<AppProfileScreenAdapterInterface> {

		@Override
		public int compare(AppProfileScreenAdapterInterface appProfile1,
				AppProfileScreenAdapterInterface appProfile2) {
			// Sorts in descending order: the larger count compares as smaller, so 500 bytes comes
			// before 200. Equal counts return 0.
			return (appProfile1.getMobileBytesUsed() > appProfile2.getMobileBytesUsed() ? -1
					: (appProfile1.getMobileBytesUsed() < appProfile2.getMobileBytesUsed() ? 1
							: 0));
		}
	}
}
