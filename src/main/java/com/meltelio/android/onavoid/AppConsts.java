package com.meltelio.android.onavoid;

import com.meltelio.android.common.utils.RegexRepo;

/**
 * App-wide constants; the flags are compile-time booleans, so code guarded by them is fixed per
 * build.
 */
public class AppConsts {

	public static final String APP_ID = "com.meltelio.android.onavoid";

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
	public static final RegexRepo MELTELIO_PACKAGE_ID = new RegexRepo().addRegex("^com\\.onavo\\.android\\..*" /* most of the vendor's package ids */);

}
