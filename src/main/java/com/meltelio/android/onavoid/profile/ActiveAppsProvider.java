/*
 * Returns the package names that had traffic since a given date under a data plan, keeping only
 * those that also have a stored app profile and do not match the app's own package pattern. The
 * count method reuses the same filtering.
 */
package com.meltelio.android.onavoid.profile;

import android.content.Context;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.storage.database.AppProfileTable;
import com.meltelio.storage.table.traffic.AppTrafficTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ActiveAppsProvider {
    private AppProfileTable appProfileTable;
    private AppTrafficTable appTrafficTable;

    public ActiveAppsProvider(Context context) {
        this.appProfileTable = AppProfileTable.getInstance(context);
        this.appTrafficTable = AppTrafficTable.getInstance();
    }

    /**
     * @return names of apps that seem active and have an app profile, excluding the app's own packages
     */
    public Collection<String> getActiveAppNames(Date start, int dataPlanId) {
        // The traffic table supplies the candidates, and the profile names are read once per call
        // as a set for lookups.
        Set<String> appNames = appTrafficTable.getActivePackageNames(start, dataPlanId);
        Set<String> profileNames = appProfileTable.getPackageNames();
        List<String> res = new ArrayList<String>();
        for (String appName : appNames) {
            // Both tests must pass. Any name rejected by either test, including the app's own
            // packages, gets the same warning and is dropped.
            if (!AppConsts.MELTELIO_PACKAGE_ID_REGEX_REPO.matches(appName) && profileNames.contains(appName)) {
                res.add(appName);
            } else {
                Logger.w("Can't find app profile for " + appName);
            }
        }
        return res;
    }

    public int getNumberOfActiveApps(Date start, int dataPlanId) {
        return getActiveAppNames(start, dataPlanId).size();
    }
}
