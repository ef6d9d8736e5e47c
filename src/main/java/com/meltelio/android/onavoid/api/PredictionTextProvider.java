/*
 * Picks the one-line usage prediction message shown for the data plan's current overflow status. A
 * warning or danger status gets a fixed warning, an exceeded plan gets an overflow line with the
 * days left, and a safe plan falls through to the regular checks. For a safe plan those checks run
 * in order: a daily plan, the cycle's first day, an unlimited cap (which gets a per-app hint), and
 * otherwise the predicted bytes still left. Text comes from string resources, and counts go
 * through Pluralizer arrays. The package-to-text map is built lazily and shared once it exists.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.utils.Pluralizer;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.DataPlanProvider;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProvider;
import com.meltelio.dataplan.DataPlanOverflowStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import org.joda.time.Days;

public class PredictionTextProvider {

    /**
     * Stays null until getPredictionTextIdForPackage first runs, then holds the same map for the
     * rest of the object's life.
     */
    private ImmutableMap<String, Integer> textForAppPackage = null;

    private final DataPlanStatusProvider dataPlanStatusProvider;
    private final CycleDataProvider cycleDataProvider;
    private final AppGuideProvider appGuideProvider;
    private final Context context;
    private final SizeFormatter sizeFormatter;
    private final DataPlanProvider dataPlanProvider;

    @Inject
    public PredictionTextProvider(DataPlanStatusProvider dataPlanStatusProvider,
                                  CycleDataProvider cycleDataProvider,
                                  AppGuideProvider appGuideProvider,
                                  Context context,
                                  SizeFormatter sizeFormatter, DataPlanProvider dataPlanProvider) {
        this.dataPlanStatusProvider = dataPlanStatusProvider;
        this.cycleDataProvider = cycleDataProvider;
        this.appGuideProvider = appGuideProvider;
        this.context = context;
        this.sizeFormatter = sizeFormatter;
        this.dataPlanProvider = dataPlanProvider;
    }

    public String getPredictionText(DataPlanOverflowStatus dataPlanOverflowStatus) {

        // A status with no matching case reaches the default and throws, and a null status makes
        // the enum switch itself throw.
        switch (dataPlanOverflowStatus) {

            case Warning:
                return getOverflowWarningText();

            case Danger:
                return getOverflowDangerText();

            case Exceeded:
                return getOverflowText();

            case Safe:
                return getRegularPredictionText();

            default:
                throw new RuntimeException(String.format("Unhandled switch case for %s", dataPlanOverflowStatus));
        }
    }

    private String getOverflowWarningText() {
        return context.getString(R.string.prediction_overflow_warning);
    }

    private String getOverflowDangerText() {
        // Danger shares the warning message, so the two statuses look the same to the user.
        return getOverflowWarningText();
    }

    private String getOverflowText() {
        String line1 = context.getString(R.string.prediction_overflow_line1);
        // The plural form is chosen by the days left in the cycle and appended after line1 with
        // one space.
        String line2 =
                new Pluralizer(context.getResources().getStringArray(R.array.prediction_overflow_line2_plurals))
                        .format(dataPlanStatusProvider.daysLeft());

        return line1 + " " + line2;
    }

    private String getRegularPredictionText() {

        DataPlan dataPlan = dataPlanProvider.getCurrentDataPlanOrDefault();

        // This check is an identity comparison against the shared one-day period constant, and it
        // comes before every other check, so a daily plan always gets the daily text.
        if (dataPlan.dataPlanPeriod() == Days.ONE) {
            return context.getString(R.string.prediction_daily);
        }


        // A value of zero days passed means there is no usage yet to predict from.
        boolean firstDayOfCycle = dataPlanStatusProvider.daysPassed() == 0;

        if (firstDayOfCycle) {
            return context.getString(R.string.prediction_regular_first_day_of_cycle);
        }

        // Unlimited plans have no cap to subtract from, so they get an app hint instead, and that
        // keeps the dataCap().get() below off this path.
        if (shouldShowAppPrediction(dataPlan)) {
            return getCustomPredictionTextPerApp(dataPlanStatusProvider.daysLeft(), cycleDataProvider);
        }

        long predictedUsage = dataPlanStatusProvider.getPredictedUsageForCycle();
        // The remainder is clamped at zero, so a 2000-byte cap with 2500 predicted gives 0 and not
        // -500.
        long predictedLeft = Math.max(0, dataPlan.dataCap().get() - predictedUsage);

        return getTextForPredictedUsage(dataPlanStatusProvider.daysLeft(), predictedLeft);
    }

    private boolean shouldShowAppPrediction(DataPlan dataPlan) {
        return dataPlan.isCapUnlimited();
    }

    private String getTextForPredictedUsage(int daysLeft, long predictedLeft) {
        Pluralizer pluralizer = new Pluralizer(context.getResources().getStringArray(R.array.prediction_regular_by_days_left_in_cycle_plurals));

        return pluralizer.format(
                daysLeft,
                sizeFormatter.format(predictedLeft));
    }

    /**
     * line1 is a plural string, chosen by days left, that holds the [[app_action_string]]
     * placeholder. The placeholder is replaced by an app-specific phrase, or by the browser phrase
     * when no app list is available or the chosen package is not in the map.
     */
    private String getCustomPredictionTextPerApp(int daysLeft, CycleDataProvider cycleDataProvider) {
        String line1 =
                new Pluralizer(context.getResources().getStringArray(R.array.prediction_app_line1_plurals))
                        .format(daysLeft);

        int line2ResourceId = R.string.prediction_app_browser;

        List<CycleData.App> apps = getAppsForPredictionText(daysLeft, cycleDataProvider);

        if (!apps.isEmpty()) {
            // The pick is limited to the first five apps in list order; with 3 apps, for example,
            // the index is 0, 1 or 2.
            int maxApps = Math.min(5, apps.size());

            int appNum = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % maxApps;
            CycleData.App app = apps.get(appNum);

            if (getPredictionTextIdForPackage().containsKey(app.packageName)) {
                line2ResourceId = getPredictionTextIdForPackage().get(app.packageName);
            }
        }

        return line1.replace("[[app_action_string]]", context.getString(line2ResourceId));
    }

    private List<CycleData.App> getAppsForPredictionText(int daysLeft, CycleDataProvider cycleDataProvider) {

        return getUsedApps(daysLeft, cycleDataProvider);
    }

    private List<CycleData.App> getUsedApps(int daysLeft, CycleDataProvider cycleDataProvider) {

        // Index 0 asks for the current cycle at daily resolution, and its apps are the default
        // answer.
        CycleData cycleData = cycleDataProvider.forCycle(0, CycleResolution.Daily);

        List<CycleData.App> apps = cycleData.apps;

        // With 25 or more days left the current cycle has little usage yet. The code then takes
        // the apps from the cycle whose id is at cycles.get(1) when more than two cycles exist, or
        // else the global top-usage apps from the guide.
        if (daysLeft >= 25) {

            if (cycleData.cycles.size() > 2) {
                apps = cycleDataProvider.forCycle(cycleData.cycles.get(1).id, CycleResolution.Daily).apps;
            } else {

                List<AppGuideData.App> topApps =
                        appGuideProvider.forCategoryAndScope(AppGuideData.Category.Usage, AppGuideData.Scope.Global).apps;

                apps = new ArrayList<CycleData.App>(topApps.size());

                for (AppGuideData.App topApp : topApps) {
                    // Guide entries are turned into cycle apps, with their average bytes used and
                    // an absent optional for the field the guide does not supply.
                    apps.add(new CycleData.App(topApp.appName, topApp.packageName, topApp.averageBytesUsed, Optional.absent()));
                }
            }
        }

        return apps;
    }

    /**
     * Synchronized so that two threads calling for the first time build the map only once. Several
     * packages map to the same string id, such as the browser and email client texts.
     */
    public synchronized ImmutableMap<String, Integer> getPredictionTextIdForPackage() {
        if (textForAppPackage == null) {

            textForAppPackage = new ImmutableMap.Builder<String, Integer>()
                    .put("com.facebook.katana", R.string.prediction_app_facebook)
                    .put("com.facebook.orca", R.string.prediction_app_facebook_messenger)
                    .put("com.twitter.android", R.string.prediction_app_twitter)
                    .put("com.linkedin.android", R.string.prediction_app_linkedin)
                    .put("com.instagram.android", R.string.prediction_app_instagram)
                    .put("com.google.android.youtube", R.string.prediction_app_youtube)
                    .put("com.dropbox.android", R.string.prediction_app_dropbox)
                    .put("com.whatsapp", R.string.prediction_app_whatsapp)
                    .put("flipboard.app", R.string.prediction_app_flipboard)
                    .put("com.pandora.android", R.string.prediction_app_pandora)
                    .put("com.google.android.apps.plus", R.string.prediction_app_google_plus)
                    .put("com.spotify.mobile.android.ui", R.string.prediction_app_spotify)
                    .put("com.skype.raider", R.string.prediction_app_skype)
                    .put("com.viber.voip", R.string.prediction_app_viber)
                    .put("com.google.android.gm", R.string.prediction_app_email_client)
                    .put("com.yahoo.mobile.client.android", R.string.prediction_app_email_client)
                    .put("com.android.chrome", R.string.prediction_app_browser)
                    .put("mobi.mgeek.tunnybrowser", R.string.prediction_app_browser)
                    .put("com.android.browser", R.string.prediction_app_browser)
                    .put("com.espn.score_center", R.string.prediction_app_espn_scorecenter)
                    .put("com.snapchat.android", R.string.prediction_app_snapchat)
                    .build();
        }

        return textForAppPackage;
    }
}
