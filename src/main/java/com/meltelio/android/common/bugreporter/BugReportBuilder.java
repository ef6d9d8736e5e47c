package com.meltelio.android.common.bugreporter;

import android.net.Uri;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

/**
 * Collects the fields of a BugReport; build() checks them (see BugReport). Lists and maps start
 * empty, every other field unset; the ones with no setter are only copied by setFrom.
 */
public class BugReportBuilder {
    private Uri reportDirectoryUri;
    private String description;
    private Uri acraReportUri;
    private ImmutableList<Uri> screenshotUris = ImmutableList.of();
    private ImmutableMap<String, String> debugAttachments = ImmutableMap.of();
    private String reportId;
    private String categoryId;
    private String duplicateBugId;
    private String gitHash;
    private String buildNumber;
    private String buildTimestamp;
    private String gitBranch;
    private String networkType;
    private String networkSubtype;
    private String zombies;
    private ImmutableMap<String, String> flytrapExtras = ImmutableMap.of();

    /**
     * Package-private, so reports start from BugReport.newBuilder().
     */
    BugReportBuilder() {
    }

    /**
     * Starts from every field of the given report, e.g. to add the user's description to it.
     */
    public BugReportBuilder setFrom(BugReport report) {
        reportDirectoryUri = report.getReportDirectoryUri();
        description = report.getDescription();
        acraReportUri = report.getAcraReportUri();
        // The report's lists and maps are immutable, so they are shared, not copied.
        screenshotUris = report.getScreenshotUris();
        debugAttachments = report.getDebugAttachments();
        reportId = report.getReportId();
        categoryId = report.getCategoryId();
        duplicateBugId = report.getDuplicateBugId();
        gitHash = report.getGitHash();
        buildNumber = report.getBuildNumber();
        buildTimestamp = report.getBuildTimestamp();
        gitBranch = report.getGitBranch();
        networkType = report.getNetworkType();
        networkSubtype = report.getNetworkSubtype();
        zombies = report.getZombies();
        flytrapExtras = report.getFlytrapExtras();
        return this;
    }

    public BugReport build() {
        return new BugReport(this);
    }

    public BugReportBuilder setReportDirectoryUri(Uri reportDirectoryUri) {
        this.reportDirectoryUri = reportDirectoryUri;
        return this;
    }

    public BugReportBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public BugReportBuilder setScreenshotUris(List<Uri> screenshotUris) {
        // Copies the list. A null list or a null element throws here.
        this.screenshotUris = ImmutableList.copyOf(screenshotUris);
        return this;
    }

    public BugReportBuilder setReportId(String reportId) {
        this.reportId = reportId;
        return this;
    }

    public BugReportBuilder setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public BugReportBuilder setGitHash(String gitHash) {
        this.gitHash = gitHash;
        return this;
    }

    public BugReportBuilder setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
        return this;
    }

    public BugReportBuilder setBuildTimestamp(String buildTimestamp) {
        this.buildTimestamp = buildTimestamp;
        return this;
    }

    public BugReportBuilder setNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public BugReportBuilder setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
        return this;
    }

    public BugReportBuilder setFlytrapExtras(Map<String, String> flytrapExtras) {
        // Copies the map. A null map, key or value throws here.
        this.flytrapExtras = ImmutableMap.copyOf(flytrapExtras);
        return this;
    }

    public Uri getReportDirectoryUri() {
        return reportDirectoryUri;
    }

    public String getDescription() {
        return description;
    }

    public Uri getAcraReportUri() {
        return acraReportUri;
    }

    public ImmutableList<Uri> getScreenshotUris() {
        return screenshotUris;
    }

    public ImmutableMap<String, String> getDebugAttachments() {
        return debugAttachments;
    }

    public String getReportId() {
        return reportId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDuplicateBugId() {
        return duplicateBugId;
    }

    public String getGitHash() {
        return gitHash;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getBuildTimestamp() {
        return buildTimestamp;
    }

    public String getGitBranch() {
        return gitBranch;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public String getZombies() {
        return zombies;
    }

    public ImmutableMap<String, String> getFlytrapExtras() {
        return flytrapExtras;
    }
}
