/*
 * Builds the usage-profile figures for one time frame: a data-usage rank with its matching title,
 * description, call-to-action and badge resources, current traffic and plan-percentage values, and
 * averages read back from SystemRepository. Every rank lookup goes through getDataUsageRank, which
 * keeps the last computed rank for 3 seconds. The four resource getters, when called together for
 * one screen, therefore share one calculation and one analytics page view. Current-usage methods
 * count from the data plan's current cycle start when the time frame is MONTHLY and the provider
 * has a cycle start, and otherwise from the base class getStartDate.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.AnalyticsUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.UsageProfileScreenAdapterInterface;
import com.meltelio.storage.table.traffic.SystemTrafficTable;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.meltelio.android.common.utils.InstallTime;

import java.util.Date;

import org.joda.time.DateTime;

public class UsageProfileScreenAdapter extends UsageProfileScreenAdapterInterface {
    private SystemTrafficTable systemTrafficTable;
    private SystemRepository systemRepository;
    private DataPlanStatusProvider dataPlanStatusProvider;
    private InstallTime installTime;
    /**
     * These two fields are set together. A null rank means nothing has been cached yet, and that
     * check is what keeps lastSavedRankTime from being read while it is still null.
     */
    private Date lastSavedRankTime;
    private DataUsageRank lastSavedRank;

    public UsageProfileScreenAdapter(Context context, TimeFrame timeFrame) {
        super(context, timeFrame);
        systemTrafficTable = SystemTrafficTable.getInstance(context);
        systemRepository = SystemRepository.getInstance();
        dataPlanStatusProvider = DaggerInjector.graph().get(DataPlanStatusProvider.class);
        installTime = new InstallTime(context);

        lastSavedRankTime = null;
        lastSavedRank = null;
    }

    @Override
    public String getRankTitle() {
        // Starts with the pioneer text, so any rank without a case in the switch below keeps this
        // default. The description and call-to-action getters follow the same pattern.
        String title = context.getString(R.string.old_rank_pioneer);
        DataUsageRank rank = getDataUsageRank();
        switch(rank){
            case ABSOLUTE_BEGINNER:
                title = context.getString(R.string.old_rank_absolute_beginner);
                break;
            case KABOOM:
                title = context.getString(R.string.old_rank_kaboom);
                break;
            case HIGH_ROLLER:
                title = context.getString(R.string.old_rank_high_roller);
                break;
            case DATA_TAMER:
                title = context.getString(R.string.old_rank_data_tamer);
                break;
            case DATA_LIGHT:
                title = context.getString(R.string.old_rank_data_light);
                break;
            case DATA_WHAT:
                title = context.getString(R.string.old_rank_data_what);
                break;
            case FREE_AS_A_BIRD:
                title = context.getString(R.string.old_rank_free_as_a_bird);
                break;
            default: break;
        }
        return title;
    }

    @Override
    public String getRankDescription() {
        String description = context.getString(R.string.old_rank_pioneer_desc);
        DataUsageRank rank = getDataUsageRank();
        switch(rank){
            case ABSOLUTE_BEGINNER:
                description = context.getString(R.string.old_rank_absolute_beginner_desc);
                break;
            case KABOOM:
                description = context.getString(R.string.old_rank_kaboom_desc);
                break;
            case HIGH_ROLLER:
                description = context.getString(R.string.old_rank_high_roller_desc);
                break;
            case DATA_TAMER:
                description = context.getString(R.string.old_rank_data_tamer_desc);
                break;
            case DATA_LIGHT:
                description = context.getString(R.string.old_rank_data_light_desc);
                break;
            case DATA_WHAT:
                description = context.getString(R.string.old_rank_data_what_desc);
                break;
            case FREE_AS_A_BIRD:
                description = context.getString(R.string.old_rank_free_as_a_bird_desc);
                break;
            default: break;
        }
        return description;
    }

    @Override
    public String getRankCallToAction() {
        String callToAction = context.getString(R.string.old_rank_pioneer_cta);
        DataUsageRank rank = getDataUsageRank();
        switch(rank){
            case ABSOLUTE_BEGINNER:
                callToAction = context.getString(R.string.old_rank_absolute_beginner_cta);
                break;
            case KABOOM:
                callToAction = context.getString(R.string.old_rank_kaboom_cta);
                break;
            case HIGH_ROLLER:
                callToAction = context.getString(R.string.old_rank_high_roller_cta);
                break;
            case DATA_TAMER:
                callToAction = context.getString(R.string.old_rank_data_tamer_cta);
                break;
            case DATA_LIGHT:
                callToAction = context.getString(R.string.old_rank_data_light_cta);
                break;
            case DATA_WHAT:
                callToAction = context.getString(R.string.old_rank_data_what_cta);
                break;
            case FREE_AS_A_BIRD:
                callToAction = context.getString(R.string.old_rank_free_as_a_bird_cta);
                break;
            default: break;
        }
        return callToAction;
    }

    @Override
    public int getBadge() {
        // A rank without a case below gets the old_recommend_price_empty drawable instead of a
        // badge.
        int badge = R.drawable.old_recommend_price_empty;
        DataUsageRank rank = getDataUsageRank();
        switch(rank){
            case ABSOLUTE_BEGINNER:
                badge = R.drawable.old_badge_absolute_beginner;
                break;
            case KABOOM:
                badge = R.drawable.old_badge_kaboom;
                break;
            case HIGH_ROLLER:
                badge = R.drawable.old_badge_high_roller;
                break;
            case DATA_TAMER:
                badge = R.drawable.old_badge_data_tamer;
                break;
            case DATA_LIGHT:
                badge = R.drawable.old_badge_data_light;
                break;
            case DATA_WHAT:
                badge = R.drawable.old_badge_data_what;
                break;
            case FREE_AS_A_BIRD:
                badge = R.drawable.old_badge_free_as_a_bird;
                break;
            default: break;
        }
        return badge;
    }

    @Override
    public DataUsageRank getDataUsageRank()
    {
        DataUsageRank rank;
        Date currentDate = new Date();
        // Recalculates only when nothing is cached or when 3000 ms or more have passed. Example:
        // cached at t=10,000 ms, a call at 12,999 ms returns the cached rank and a call at 13,000
        // ms recalculates. If the clock moves backwards, the difference is negative and the cached
        // rank is kept.
        if (lastSavedRank == null || (currentDate.getTime() - lastSavedRankTime.getTime() >= 3000L))
        {
            lastSavedRank = calculateDataUsageRank();
            lastSavedRankTime = currentDate;
            rank = lastSavedRank;
        }
        else
        {
            rank = lastSavedRank;
        }
        return rank;

    }

    @Override
    public long[] getHourlyDataUsage() {
        Date startDate = null;
        // The provider is asked for the cycle start twice; the second call does the Date
        // conversion after the null check.
        if (null != dataPlanStatusProvider.getCurrentCycleStartDate()) {
            startDate = dataPlanStatusProvider.getCurrentCycleStartDate().toDate();
        }
        // Falls back to the base class start date for any non-monthly frame, or when the provider
        // has no cycle start. getDataUsage and getDataPlanUsed use the same rule.
        if (timeFrame != TimeFrame.MONTHLY || null == startDate) {
            startDate = getStartDate().toDate();
        }
        return systemTrafficTable.getAverageDailyTraffic(startDate, dataPlanStatusProvider.getActiveDataPlanId());
    }

    @Override
    public long getDataUsage() {
        DateTime start = dataPlanStatusProvider.getCurrentCycleStartDate();
        if (timeFrame != TimeFrame.MONTHLY || start == null) {
            start = getStartDate();
        }

        return dataPlanStatusProvider.getDataUsedSince(start);
    }

    @Override
    public long getAverageDataUsage() {
        // Unlike getDataUsage, this stored per-frame value is read from the repository and not
        // computed from traffic here.
        return systemRepository.getDataUsed(timeFrame);
    }

    @Override
    public int getDataHoggersUsed() {
        // A new AppWatchScreenAdapter is built on every call, and each of its profiles is checked.
        // Nothing is cached, so the cost grows with the number of app profiles.
        AppWatchScreenAdapter adapter = new AppWatchScreenAdapter(context, timeFrame);
        int dataHoggers = 0;
        for (AppProfileScreenAdapterInterface profile : adapter.getAppProfiles()) {
            if (profile.isDataHogger()) {
                dataHoggers++;
            }
        }
        return dataHoggers;
    }

    @Override
    public int getAverageDataHoggersUsed() {
        return systemRepository.getDataHoggersUsed(timeFrame);
    }

    @Override
    public float getDataPlanUsed() {
        // A cap of -1 stands for an unlimited plan, the same value that yields FREE_AS_A_BIRD in
        // calculateDataUsageRank. So -1f is returned both when no plan is defined and when the
        // plan is unlimited.
        if (dataPlanStatusProvider.isActiveDataPlanDefined() && dataPlanStatusProvider.getCap() != -1L) {
            DateTime start = dataPlanStatusProvider.getCurrentCycleStartDate();
            if (timeFrame != TimeFrame.MONTHLY || start == null) {
                start = getStartDate();
            }
            long usage = dataPlanStatusProvider.getDataUsedSince(start);
            long cap = dataPlanStatusProvider.getCap();
            // This is long arithmetic, truncated before the float conversion. With usage 1,234 and
            // cap 1,000 the result is 123400 / 1000 = 123, giving 123.0f. With usage 5 and cap
            // 1,000 it gives 0.0f. Values above 100 mean usage has passed the cap.
            return 100 * usage / cap;
        }
        return -1f;
    }

    @Override
    public float getAverageDataPlanUsed() {
        return systemRepository.getPercentageOfDataPlanUsed(timeFrame);
    }

    private DataUsageRank calculateDataUsageRank() {
        Logger.i("Called");

        DataUsageRank rank = systemRepository.getDataUsageRank();
        // Only a stored ABSOLUTE_BEGINNER rank is refined here; any other stored rank is returned
        // unchanged by the else branch.
        if (rank == DataUsageRank.ABSOLUTE_BEGINNER) {
            Date now = new Date();
            Date installationTime = installTime.getInstallTime();
            // 14 days in milliseconds is 1,209,600,000, which still fits in an int, so the int
            // multiplication does not overflow. Within that window after install the rank stays
            // ABSOLUTE_BEGINNER whatever the plan says.
            if (now.getTime() - installationTime.getTime() < 14 * 24 * 3600 * 1000) {
                Logger.ifmt(
                        "Beginner according to install time (install=%s, now=%s)", installationTime,
                        now);
                rank = DataUsageRank.ABSOLUTE_BEGINNER;
            } else if (!dataPlanStatusProvider.isActiveDataPlanDefined()) {
                Logger.i("Beginner because no dataPlan was provided yet");
                rank = DataUsageRank.ABSOLUTE_BEGINNER;
            } else {
                long cap = dataPlanStatusProvider.getCap();
                if (cap == -1l) {
                    Logger.i("Returning unlimited rank");
                    rank = DataUsageRank.FREE_AS_A_BIRD;
                } else {
                    // A value of -1 for used or predicted data is treated as unknown and skips the
                    // test that needs it. If both tests are skipped, the rank stays
                    // ABSOLUTE_BEGINNER.
                    long dataUsed = dataPlanStatusProvider.getDataUsedSinceCycleStart();
                    long predicted = dataPlanStatusProvider.getPredictedUsageForCycle();
                    // Usage already over the cap gives KABOOM before the prediction is looked at.
                    if (cap != -1 && dataUsed != -1 && dataUsed > cap) {
                        rank = DataUsageRank.KABOOM;
                    } else if (predicted != -1 && cap != -1) {
                        // Example with cap 1,000: a prediction of 1,200 gives HIGH_ROLLER, 250
                        // gives DATA_LIGHT because it is below 300, and 300 or 1,000 give
                        // DATA_TAMER.
                        if (predicted > cap)
                            rank = DataUsageRank.HIGH_ROLLER;
                        else if (predicted < cap * 0.3)
                            rank = DataUsageRank.DATA_LIGHT;
                        else
                            rank = DataUsageRank.DATA_TAMER;
                    }
                    Logger.ifmt(
                            "Returning %s (cap=%d, dataUsed=%d, predicted=%d)", rank, cap, dataUsed,
                            predicted);
                }
            }
            // Each recalculation records one page view with the rank's string form in the path, in
            // both branches. The 3-second cache in getDataUsageRank limits how often this fires.
            AnalyticsUtils.getInstance(context).trackPageView(
                    String.format("/usage_profile/rank/%s", rank));
        } else {
            Logger.ifmt("Returning stored rank %s", rank);
            AnalyticsUtils.getInstance(context).trackPageView(
                    String.format("/usage_profile/rank/%s", rank));
        }
        return rank;
    }
}
