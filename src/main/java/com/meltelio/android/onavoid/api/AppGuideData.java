/*
 * Carries one app guide result: the chosen category and scope, a country name, and the ranked App
 * entries that AppGuideProvider parses from the community top lists.
 */
package com.meltelio.android.onavoid.api;

import java.util.List;

public class AppGuideData {
    /**
     * Usage is read from the top_usage JSON array and Trending from top_trending, and
     * AppGuideProvider caches each list separately.
     */
    public enum Category {
        Usage,
        Trending;
    }
    public enum Scope {
        Global,
        Country;
    }
    public static class App {
        public String iconUrl;
        public String appName;
        public String packageName;
        public long averageBytesUsed;
        /**
         * 1-based position within its list, so the first JSON entry gets rank 1.
         */
        public int rank;

        public App(String iconUrl, String appName, String pkgName, long averageBytesUsed, int rank) {
            this.iconUrl = iconUrl;
            this.appName = appName;
            this.packageName = pkgName;
            this.averageBytesUsed = averageBytesUsed;
            this.rank = rank;
        }
    }
    public final Category selectedCategory;
    public final Scope selectedScope;
    public final String countryName;
    public final List<App> apps;

    public AppGuideData(Category selectedCategory, Scope selectedScope, String countryName, List<App> apps) {
        this.selectedCategory = selectedCategory;
        this.selectedScope = selectedScope;
        this.countryName = countryName;
        this.apps = apps;
    }
}
