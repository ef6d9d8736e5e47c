package com.facebook.common.build.config;

public class BuildConfig {
    public static final String BUILD_TIMESTAMP = "2015-10-13T14_28Z";
    public static final String CPU_FILTERS;
    public static final boolean DEBUG;
    public static final int EXOPACKAGE_FLAGS;
    public static final String FB_URL_SCHEME;
    public static final String FB_USER_AGENT;
    public static final boolean INTERNAL = false;
    public static final boolean IS_EXOPACKAGE = false;
    public static final boolean IS_GROUPS_REACT;
    public static final boolean IS_INTERNAL_BUILD;
    public static final boolean IS_PERF_TEST;
    public static final boolean IS_WORK;
    public static final String KEYSTORE_TYPE;
    public static final String MESSENGER_SAMETASK_URL_SCHEME;
    public static final String MESSENGER_SECURE_URL_SCHEME;
    public static final String MESSENGER_URL_SCHEME;
    public static final boolean ONV_DEBUG = false;
    public static final boolean SHOULD_LOG = false;
    public static final String VCS_HASH = "586857ef84a8";
    public static final int VERSION_CODE = 1089;
    public static final String VERSION_DATE = "2015-10-13";
    public static final String VERSION_NAME = "2.6-4l";

    static {
        DEBUG = false;
        EXOPACKAGE_FLAGS = 0;
        FB_URL_SCHEME = "fb";
        FB_USER_AGENT = "FB4A";
        IS_GROUPS_REACT = false;
        IS_INTERNAL_BUILD = true;
        IS_PERF_TEST = false;
        IS_WORK = false;
        KEYSTORE_TYPE = "";
        MESSENGER_SAMETASK_URL_SCHEME = "fb-messenger-sametask";
        MESSENGER_SECURE_URL_SCHEME = "fb-messenger-secure";
        MESSENGER_URL_SCHEME = "fb-messenger";
        CPU_FILTERS = null;
    }

    private BuildConfig() {
    }
}
