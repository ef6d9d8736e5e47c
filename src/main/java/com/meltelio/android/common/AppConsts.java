/*
 * Holds app-wide constants and an abstract set of per-app settings behind a single registered
 * instance. Each app installs its subclass once through setInstance, before anything calls
 * getInstance. getOtherAppPackageName maps the current package to the other of the two fixed
 * package names.
 */
package com.meltelio.android.common;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.MarauderConst;
import com.meltelio.android.common.utils.RegexRepo;

/**
 * A singleton class with static fields of constants.
 *
 * This is a singleton so that different apps can override values.
 */
public abstract class AppConsts {
    /**
     * Stays null until setInstance runs; until then getInstance throws NullPointerException.
     */
    private static AppConsts instance = null;
    public static final String EXTEND_PACKAGE_NAME = "com.meltelio.android.onavoics";
    public static final String COUNT_PACKAGE_NAME = "com.meltelio.android.onavoid";
    /**
     * Matches package names starting with the prefix shared by both package constants above, so
     * both of those names match.
     */
    public static final RegexRepo MELTELIO_PACKAGE_ID_REGEX_REPO =
            new RegexRepo()        .addRegex("^com\\.meltelio\\.android\\..*");

    public static synchronized AppConsts getInstance() {
        return Preconditions.checkNotNull(instance);
    }

    public static synchronized void setInstance(AppConsts instance) {
        // A second registration throws IllegalStateException. The state check runs first, so a
        // null argument on the first call throws NullPointerException and leaves the slot empty.
        Preconditions.checkState(AppConsts.instance == null);
        AppConsts.instance = Preconditions.checkNotNull(instance);
    }

    /* BugReporter parameters */
    public abstract String getBugReporterCategoryId();
    public abstract String getBugReporterConfigId();

    /* BugSense parameters */
    public abstract String getBugsenseApiKey();

    /* ACRA parameters */
    public abstract String getFlytrapFacebookAppId();

    /* User parameters */
    public abstract RegistrationRepositoryInterface getRegistrationRepository();

    /* Facebook usage */
    public abstract String getFacebookLoginSecret();

    /* Marauder parameters */
    public abstract MarauderConst getMarauderConsts();

    /* Names */
    public abstract String getAppName();
    public abstract String getAppNameForApi();
	public abstract String getAppPackageName();

	/* Link references */
    public abstract String getPrivacyPolicyUrl();
    public abstract String getTermsAndConditionsUrl();
	public abstract String getHelpFaqUrl();

    /* Should the app use introduction activity? */
    @Deprecated
    public abstract boolean isIntroductionScreenEnabled();

    public abstract boolean shouldCompress();

    public static String getOtherAppPackageName(Context ctx) {
        // Any package other than EXTEND_PACKAGE_NAME, whether COUNT_PACKAGE_NAME or an unrelated
        // one, yields EXTEND_PACKAGE_NAME.
        if (ctx.getPackageName().equals(EXTEND_PACKAGE_NAME)) {
            return COUNT_PACKAGE_NAME;
        } else {
            return EXTEND_PACKAGE_NAME;
        }
    }

}
