package com.meltelio.android.common;

/**
 * Version info that reports a non-internal build and returns fixed strings: "dev-" values for the
 * about, client and simple versions, and "N/A" for the build timestamp and git hash.
 */
public class FallbackVersionInfo extends VersionInfo {
    @Override
    public boolean isInternalBuild() {
        return false;
    }

    @Override
    public String getAboutVersion() {
        return "dev-about";
    }

    @Override
    public String getClientVersion() {
        return "dev-client";
    }

    @Override
    public String getSimpleVersion() {
        return "dev-simple";
    }

    @Override
    public String getBuildTimestamp() {
        return "N/A";
    }

    @Override
    public String getGitHash() {
        return "N/A";
    }
}
