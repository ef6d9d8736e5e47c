/*
 * Supplies the onavoid app's identity and configuration to shared code by overriding the common
 * AppConsts getters. Most getters return one of this class's static final fields, so their values
 * are fixed at build time. getRegistrationRepository hands out SystemRepository's instance.
 * getMarauderConsts builds a new MarauderConst on each call from the API app name, the login
 * secret and the current simple version.
 */
package com.meltelio.android.onavoid;

import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.MarauderConst;
import com.meltelio.android.common.utils.RegexRepo;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

/**
 * App-wide constants; the flags are compile-time booleans, so code guarded by them is fixed per
 * build. The instance is the app's common AppConsts.
 */
public class AppConsts extends com.meltelio.android.common.AppConsts {

	public static final String APP_ID = "com.meltelio.android.onavoid";
	public static final String APP_NAME = "Meltelio Count";
	/**
	 * A short name for API use, separate from the display name in APP_NAME. It is also the first
	 * argument to MarauderConst.
	 */
	public static final String APP_NAME_FOR_API = "count";
	public static final String FLYTRAP_FACEBOOK_APP_ID = "YOUR_FLYTRAP_APP_ID";
	public static final String FACEBOOK_LOGIN_SECRET = "YOUR_FACEBOOK_LOGIN_SECRET";
	public static final String BUG_REPORTER_CATEGORY_ID = "YOUR_BUG_REPORTER_CATEGORY_ID";
	public static final String BUG_REPORTER_CONFIG_ID = "YOUR_BUG_REPORTER_CONFIG_ID";

	public static final boolean IS_INTRODUCTION_SCREEN_ENABLED = true;
	public static final String TERMS_AND_CONDITIONS_URL = "http://www.appmaker.example/android_tos";
	public static final String HELP_FAQ_URL = "http://www.appmaker.example/apps/android_help";
	public static final String PRIVACY_POLICY_URL = "http://www.appmaker.example/privacy_policy";

	public static final String BUGSENSE_API_KEY = "YOUR_BUGSENSE_API_KEY";
	public static final boolean IS_IN_BETA = false;

	public static final boolean IS_WIFI_MONITORING_ENABLED = false;
	
	/**
	 * Matches any package id starting with "com.meltelio.android."; the dots are escaped so they
	 * match literally.
	 */
	public static final RegexRepo MELTELIO_PACKAGE_ID = new RegexRepo().addRegex("^com\\.meltelio\\.android\\..*" /* most of the vendor's package ids */);

	@Override public String getBugReporterCategoryId() { return BUG_REPORTER_CATEGORY_ID; }
	@Override public String getBugReporterConfigId() { return BUG_REPORTER_CONFIG_ID; }
	@Override public String getBugsenseApiKey() { return BUGSENSE_API_KEY; }
	@Override public String getFlytrapFacebookAppId() { return FLYTRAP_FACEBOOK_APP_ID; }
	/**
	 * No repository is created here; callers get whatever SystemRepository.getInstance returns.
	 */
	@Override public RegistrationRepositoryInterface getRegistrationRepository() { return SystemRepository.getInstance(); }
	@Override public String getFacebookLoginSecret() { return FACEBOOK_LOGIN_SECRET; }
	/**
	 * A new object is built on every call, so the version string is read at call time rather than
	 * cached.
	 */
	@Override public MarauderConst getMarauderConsts() {
		return new MarauderConst(APP_NAME_FOR_API, FACEBOOK_LOGIN_SECRET, VersionInfo.instance().getSimpleVersion());
	}
	@Override public String getAppName() { return APP_NAME; }
	@Override public String getAppNameForApi() { return APP_NAME_FOR_API; }
	/**
	 * APP_ID also matches MELTELIO_PACKAGE_ID: "com.meltelio.android.onavoid" starts with the
	 * literal "com.meltelio.android." followed by "onavoid".
	 */
	@Override public String getAppPackageName() { return APP_ID; }
	@Override public String getPrivacyPolicyUrl() { return PRIVACY_POLICY_URL; }
	@Override public String getTermsAndConditionsUrl() { return TERMS_AND_CONDITIONS_URL; }
	@Override public String getHelpFaqUrl() { return HELP_FAQ_URL; }
	@Override public boolean isIntroductionScreenEnabled() { return IS_INTRODUCTION_SCREEN_ENABLED; }
	/**
	 * Unlike most getters here, this does not return a named constant; it always returns true.
	 */
	@Override public boolean shouldCompress() { return true; }
}
