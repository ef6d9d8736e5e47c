/*
 * Carries one bug report as an immutable Parcelable value that can pass between Android
 * components: description, file locations, build and network details, attachments and extras. The
 * package-private constructor builds it from a BugReportBuilder and checks the file URIs and the
 * report id. CREATOR rebuilds it from a Parcel through the private constructor, which does not
 * rerun those checks. writeToParcel and the Parcel constructor must handle fields in the same
 * order.
 */
package com.meltelio.android.common.bugreporter;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class BugReport implements Parcelable {
    private final Uri mReportDirectoryUri;
    private final String mDescription;
    private final Uri mAcraReportUri;
    private final ImmutableList<Uri> mScreenshotUris;
    private final ImmutableMap<String, String> mDebugAttachments;
    private final String mReportId;
    private final String mCategoryId;
    private final String mDuplicateBugId;
    private final String mGitHash;
    private final String mBuildNumber;
    private final String mBuildTimestamp;
    private final String mGitBranch;
    private final String mNetworkType;
    private final String mNetworkSubtype;
    private final String mZombies;
    private final ImmutableMap<String, String> mFlytrapExtras;

    /**
     * Only this path validates. The directory URI is required; the screenshots and the ACRA report
     * are optional. The report id must be non-null. Failures throw NullPointerException or
     * IllegalArgumentException.
     */
    BugReport(BugReportBuilder builder) {
        mReportDirectoryUri = builder.getReportDirectoryUri();
        mDescription = builder.getDescription();
        mAcraReportUri = builder.getAcraReportUri();
        mScreenshotUris = builder.getScreenshotUris();
        mDebugAttachments = builder.getDebugAttachments();
        mReportId = builder.getReportId();
        mCategoryId = builder.getCategoryId();
        mDuplicateBugId = builder.getDuplicateBugId();
        mGitHash = builder.getGitHash();
        mBuildNumber = builder.getBuildNumber();
        mBuildTimestamp = builder.getBuildTimestamp();
        mGitBranch = builder.getGitBranch();
        mNetworkType = builder.getNetworkType();
        mNetworkSubtype = builder.getNetworkSubtype();
        mZombies = builder.getZombies();
        mFlytrapExtras = builder.getFlytrapExtras();

        //sanity check
        checkFileUriParameter(mReportDirectoryUri, false);
        for (Uri screenshotUri : mScreenshotUris) {
            checkFileUriParameter(screenshotUri, true);
        }
        checkFileUriParameter(mAcraReportUri, true);

        Preconditions.checkNotNull(mReportId);
    }


    private void checkFileUriParameter(Uri uri, boolean optional) {
        if (! optional) {
            Preconditions.checkNotNull(uri);
        }
        if (uri != null) {
            Preconditions.checkArgument("file".equals(uri.getScheme()));
            Preconditions.checkArgument(uri.isAbsolute());
        }
    }

    // Parcelable implementation
    public static final Parcelable.Creator<BugReport> CREATOR = new Parcelable.Creator<BugReport>() {
        @Override
        public BugReport createFromParcel(Parcel in) {
            return new BugReport(in);
        }

        @Override
        public BugReport[] newArray(int size) {
            return new BugReport[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: the scalar fields first, then
     * the screenshot list, the attachment count and pairs, and finally the extras map.
     */
    private BugReport(Parcel in) {
        mReportDirectoryUri = in.readParcelable(null);
        mDescription = in.readString();
        mAcraReportUri = in.readParcelable(null);
        mReportId = in.readString();
        mCategoryId = in.readString();
        mDuplicateBugId = in.readString();
        mGitHash = in.readString();
        mBuildNumber = in.readString();
        mBuildTimestamp = in.readString();
        mGitBranch = in.readString();
        mNetworkType = in.readString();
        mNetworkSubtype = in.readString();
        mZombies = in.readString();

        List<Uri> screenshotUris = Lists.newLinkedList();
        in.readTypedList(screenshotUris, Uri.CREATOR);
        // Copied into an immutable list so the getters return the same types as on the builder
        // path.
        mScreenshotUris = ImmutableList.copyOf(screenshotUris);

        ImmutableMap.Builder<String, String> attachmentBuilder = ImmutableMap.builder();
        // The count comes first, so the loop knows how many key/value pairs follow.
        // ImmutableMap.Builder rejects duplicate keys, but the writer iterated a map, so keys are
        // unique.
        int debugAttachmentSize = in.readInt();
        for (int i = 0; i < debugAttachmentSize; i++) {
            String key = in.readString();
            String value = in.readString();

            attachmentBuilder.put(key, value);
        }
        mDebugAttachments = attachmentBuilder.build();

        Map<String, String> flytrapFields = Maps.newHashMap();
        in.readMap(flytrapFields, BugReport.class.getClassLoader());
        // Copied into an immutable map, matching the type that the builder path provides.
        mFlytrapExtras = ImmutableMap.copyOf(flytrapFields);
    }

    public static BugReportBuilder newBuilder() {
        return new BugReportBuilder();
    }

    public Uri getReportDirectoryUri() {
        return mReportDirectoryUri;
    }

    public String getDescription() {
        return mDescription;
    }

    public Uri getAcraReportUri() {
        return mAcraReportUri;
    }

    public ImmutableList<Uri> getScreenshotUris() {
        return mScreenshotUris;
    }

    public ImmutableMap<String, String> getDebugAttachments() {
        return mDebugAttachments;
    }

    public String getReportId() {
        return mReportId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getDuplicateBugId() {
        return mDuplicateBugId;
    }

    public String getGitHash() {
        return mGitHash;
    }

    public String getBuildNumber() {
        return mBuildNumber;
    }

    public String getBuildTimestamp() {
        return mBuildTimestamp;
    }

    public String getGitBranch() {
        return mGitBranch;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public String getNetworkSubtype() {
        return mNetworkSubtype;
    }

    public String getZombies() {
        return mZombies;
    }

    public ImmutableMap<String, String> getFlytrapExtras() {
        return mFlytrapExtras;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mReportDirectoryUri, flags);
        dest.writeString(mDescription);
        dest.writeParcelable(mAcraReportUri, flags);
        dest.writeString(mReportId);
        dest.writeString(mCategoryId);
        dest.writeString(mDuplicateBugId);
        dest.writeString(mGitHash);
        dest.writeString(mBuildNumber);
        dest.writeString(mBuildTimestamp);
        dest.writeString(mGitBranch);
        dest.writeString(mNetworkType);
        dest.writeString(mNetworkSubtype);
        dest.writeString(mZombies);
        // Written after the scalar fields, matching the read order in the Parcel constructor.
        dest.writeTypedList(mScreenshotUris);
        // The size goes first so the reader knows how many key/value pairs follow.
        dest.writeInt(mDebugAttachments.size());
        for (Map.Entry<String, String> attachment : mDebugAttachments.entrySet()) {
            dest.writeString(attachment.getKey());
            dest.writeString(attachment.getValue());
        }

        // Written last, matching the readMap call at the end of the Parcel constructor.
        dest.writeMap(mFlytrapExtras);
    }
}
