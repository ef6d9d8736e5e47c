/*
 * Pairs an app's locally read profile with its community profile in two public fields set by one
 * constructor.
 */
package com.meltelio.android.onavoid.profile;

public class AppProfile {

    public LocalAppProfile localAppProfile;
    public CommunityAppProfile communityAppProfile;

    public AppProfile(LocalAppProfile localAppProfile,
            CommunityAppProfile communityAppProfile) {
        this.localAppProfile = localAppProfile;
        this.communityAppProfile = communityAppProfile;

    }
}
