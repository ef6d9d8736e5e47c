/*
 * Immutable holder of display data for an app, covering its icon URL, name, fit flag, store link
 * and average bytes used. Every field is final and set once in the constructor, with no null or
 * range checks.
 */
package com.meltelio.android.onavoid.api;

public class UninstalledAppData {
    public final String iconUrl;

    public final String appName;
    public final boolean willThisAppFit;
    public final String googlePlayLink;
    public final long averageBytesUsed;


    public UninstalledAppData(String iconUrl, String appName, boolean willThisAppFit,
                 String googlePlayLink, long averageBytesUsed) {
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.willThisAppFit = willThisAppFit;
        this.googlePlayLink = googlePlayLink;
        this.averageBytesUsed = averageBytesUsed;
    }
}
