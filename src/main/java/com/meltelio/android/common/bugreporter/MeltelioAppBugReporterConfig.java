package com.meltelio.android.common.bugreporter;

import com.meltelio.android.common.AppConsts;

/**
 * The bug reporter settings of the running app: its report category and configuration from its
 * AppConsts, and the public id of the user who reports.
 */
public class MeltelioAppBugReporterConfig {
    private final AppConsts appConsts;
    private final String pid;

    public MeltelioAppBugReporterConfig(AppConsts appConsts, String pid) {
        this.appConsts = appConsts;
        this.pid = pid;
    }

    /**
     * Read from AppConsts on every call, unlike the pid, which is fixed at construction.
     */
    public String getCategoryId() {
        return appConsts.getBugReporterCategoryId();
    }

    public String getConfigId() {
        return appConsts.getBugReporterConfigId();
    }

    public String getUserId() {
        return pid;
    }
}
