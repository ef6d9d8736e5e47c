/*
 * Presents one app's data usage and community statistics for a profile screen, and carries out the
 * restrict-to-Wi-Fi, uninstall and watchdog actions for it. The constructor resolves the app's
 * profile, the active plan id and a cycle start date once, and the traffic getters then query
 * AppTrafficTable or a fresh TrafficProvider with those values. Community figures are read from
 * the profile's communityAppProfile, so they need a resolved profile, which appProfileMissing()
 * reports. The plan-share percentage is computed once per instance and reused, including by
 * isDataHogger.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ProcessUtils;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.profile.AppProfile;
import com.meltelio.android.onavoid.profile.AppProfileProvider;
import com.meltelio.storage.table.traffic.AppTrafficTable;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.onavoid.storage.repository.interfaces.AppKillerRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.interfaces.AppTrafficWatchdogRepositoryInterface;
import com.meltelio.android.onavoid.traffic.TrafficProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AppProfileScreenAdapter extends AppProfileScreenAdapterInterface {
	private String packageName;
	private AppTrafficTable appTrafficTable;
	private DataPlanStatusProviderInterface dataPlanStatusProvider;
	private AppKillerRepositoryInterface appKillerRepository;
	private AppTrafficWatchdogRepositoryInterface appTrafficWatchdogRepository;
	private AppProfile appProfile;
	/**
	 * -1 means the share has not been computed yet; getPercentageOfTotalDataPlan fills it on the
	 * first call and returns the stored value from then on, so an instance keeps its first result.
	 */
	private float percentage = -1f;
	private final Date currentCycleStartDate;
	private final int dataPlanId;
	
	public AppProfileScreenAdapter(Context context, TimeFrame timeFrame,
			String packageName, Date currentCycleStartDate) {
		super(context, timeFrame);
		this.packageName = packageName;
		this.appTrafficTable = AppTrafficTable.getInstance();
		SystemRepository repository = SystemRepository.getInstance();
		this.dataPlanStatusProvider = DaggerInjector.graph().get(DataPlanStatusProvider.class);
		this.appKillerRepository = repository;
		// One SystemRepository instance serves both the blacklist role and the watchdog role; the
		// cast assumes it implements the watchdog interface.
		this.appTrafficWatchdogRepository = (AppTrafficWatchdogRepositoryInterface) appKillerRepository;
        // orNull leaves appProfile null when the package has no profile; the getters that read
        // appProfile dereference it, so they assume appProfileMissing() returned false.
        appProfile = AppProfileProvider.getInstance(context).getAppProfile(packageName).orNull();
        // A null start date falls back to the active plan's current cycle start, so
        // getMobileBytesUsed always has a date to query from.
        this.currentCycleStartDate = currentCycleStartDate == null? dataPlanStatusProvider.getCurrentCycleStartDate().toDate() : currentCycleStartDate;
        this.dataPlanId = dataPlanStatusProvider.getActiveDataPlanId();
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAppFriendlyName() {
        return appProfile.localAppProfile.friendlyName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAppPackageName() {
        return appProfile.localAppProfile.packageName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Drawable getIcon() {
        return appProfile.localAppProfile.getIcon(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getMobileBytesUsed() {
		TrafficProvider provider = new TrafficProvider(context);
		// Counts this app's traffic from the constructor's start date under the plan id captured
		// at construction, not from the time frame's start date.
		return provider.getAppTraffic(packageName, currentCycleStartDate, dataPlanId);
	}

	/**
	 * Not currently supported.
	 * {@inheritDoc}
	 */
	@Override
	public long getEstimatedMobileBytes() {
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMeltelioRating() {
        return appProfile.communityAppProfile.meltelioRating;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long[] getUsageStatistics() {
		Date startDate = getStartDate().toDate();
		long[] result;
		switch (timeFrame) {
			case MONTHLY:
				result = appTrafficTable.getAverageMonthlyTraffic(packageName, startDate, dataPlanId);
				break;
			case WEEKLY:
				result = appTrafficTable.getAverageWeeklyTraffic(packageName, startDate, dataPlanId);
				break;
			case DAILY:
				result = appTrafficTable.getAverageDailyTraffic(packageName, startDate, dataPlanId);
				break;
			default:
				// Any other time frame yields 31 zero entries.
				result = new long[31];
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getAverageDailyBytes() {
		Date startDate = dataPlanStatusProvider.getCurrentCycleStartDate().toDate();
		// The plan's cycle start is used only for the monthly view. Other frames, or a missing
		// cycle start, use the frame's own start date. getPercentageOfTotalDataPlan and
		// AppWatchScreenAdapter apply the same rule.
		if (timeFrame != TimeFrame.MONTHLY || startDate == null) {
			startDate = getStartDate().toDate();
		}
		int daysActive = appTrafficTable.getDaysOfUseSince(packageName, startDate, dataPlanId);
		int fallBackValue = 0;
		// No active days returns 0 rather than dividing by zero.
		if (daysActive == 0) {
			return fallBackValue;
		} else {
			long dataUsed = appTrafficTable.getBytesUsedByPackageSinceDate(packageName, startDate, dataPlanId);
			Logger.i("daysActive="+daysActive+", dataUsed="+dataUsed);
			// Integer division: 1,000,000 bytes over 3 active days gives 333,333.
			return (int) (dataUsed / daysActive);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCommunityAverageDailyBytes() {
        int result = -1;
		int averageDailyBytes = appProfile.communityAppProfile.averageBytesPerDay;
			// A community value of -1 means no figure, and the method then returns -1.
			if (averageDailyBytes != -1) {
				switch (timeFrame) {
				case MONTHLY:
					// Scales the per-day figure to the length of the current calendar month. For
					// example, 1,000 bytes a day in a 30-day month gives 30,000; WEEKLY gives
					// 7,000 and any other frame gives 1,000.
					result = averageDailyBytes * new GregorianCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
					break;
				case WEEKLY:
					result = averageDailyBytes * 7;
					break;
				default:
                    result = averageDailyBytes;
					break;
				}
			}
        return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getPercentageOfTotalDataPlan() {
		if (percentage == -1) {
			Date startDate = dataPlanStatusProvider.getCurrentCycleStartDate().toDate();
			if (timeFrame != TimeFrame.MONTHLY || startDate == null) {
				startDate = getStartDate().toDate();
			}
			TrafficProvider provider = new TrafficProvider(context);
			float appData = provider.getAppTraffic(packageName, startDate, dataPlanId);
			float totalData = provider.getSystemTraffic(startDate, dataPlanId);
			// A zero system total gives 0 percent instead of a division by zero.
			if (totalData == 0) {
				percentage = 0;
			} else {
				// Example: 30 MB for the app out of 200 MB in total gives 15.0.
				percentage = (appData / totalData) * 100.0f;
			}
			Logger.i("appData="+appData+", totalData="+totalData+", percentage="+percentage);
		}
		return percentage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getCommunityPercentageOfTotalDataPlan() {
        return appProfile.communityAppProfile.percentageOfDataPlan;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCommunityRestrictPercentage() {
        return appProfile.communityAppProfile.restrictPerc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCommunityUninstallPercentage() {
        return appProfile.communityAppProfile.uninstallPerc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCommunityIgnorePercentage() {
        return appProfile.communityAppProfile.ignorePerc;
	}

	@Override
	public boolean isRestrictableOrInstallable() {
	    // True only when the package is installed and does not match this app's own package
	    // pattern, so this app cannot be restricted or uninstalled from its own screen.
	    return new ProcessUtils(context).isPackageInstalled(packageName)
                && !AppConsts.MELTELIO_PACKAGE_ID_REGEX_REPO.matches(packageName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRestrictedToWifi() {
	    return appKillerRepository.isAppInMobileBlackList(packageName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restrictToWifi() {
        Logger.ifmt("restricting %s to wifi", packageName);
	    appKillerRepository.addAppToMobileBlackList(packageName);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unrestrictToWifi() {
        Logger.ifmt("removing %s's wifi restriction", packageName);
		appKillerRepository.removeAppFromMobileBlackList(packageName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uninstall() {
		// ACTION_DELETE with a package: URI opens the system uninstall prompt.
		// FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an Activity.
		Uri packageURI = Uri.parse("package:" + packageName);
		Logger.d("packageURI=" + packageURI);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShouldWatchForDataAbuse(boolean shouldWatch) {
		appTrafficWatchdogRepository.setPackageNotify(packageName, shouldWatch);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getShouldWatchForDataAbuse() {
		return appTrafficWatchdogRepository.getPackageNotify(packageName);
	}

	/**
	 * @return <code>true</code> if the app uses more than 15% of the total data traffic
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDataHogger() {
		// Reuses the cached percentage; exactly 15 percent does not count.
		return getPercentageOfTotalDataPlan() > 15;
	}

    @Override
    public boolean appProfileMissing() {
        // Lets callers skip apps whose profile could not be resolved before they call any getter
        // that reads the profile.
        return appProfile == null;
    }
}
