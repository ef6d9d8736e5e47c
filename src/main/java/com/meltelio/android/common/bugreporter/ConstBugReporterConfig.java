package com.meltelio.android.common.bugreporter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fixed copy of a bug reporter configuration that can travel in an Intent to the screen that
 * sends the report.
 */
public class ConstBugReporterConfig implements Parcelable {
    private final String categoryId;
    private final String configId;
    private final String userId;

    private ConstBugReporterConfig(String categoryId, String configId, String userId) {
        this.categoryId = categoryId;
        this.configId = configId;
        this.userId = userId;
    }

    /**
     * Reads the values once, so later changes to the app's constants don't reach this copy.
     */
    public static ConstBugReporterConfig from(MeltelioAppBugReporterConfig config) {
        return new ConstBugReporterConfig(config.getCategoryId(), config.getConfigId(), config.getUserId());
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getUserId() {
        return userId;
    }

    public static final Parcelable.Creator<ConstBugReporterConfig> CREATOR = new Parcelable.Creator<ConstBugReporterConfig>() {
        @Override
        public ConstBugReporterConfig createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes.
            return new ConstBugReporterConfig(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ConstBugReporterConfig[] newArray(int size) {
            return new ConstBugReporterConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(configId);
        dest.writeString(userId);
    }
}
