/*
 * Backs the settings screen by turning each user action or setting into one of three things:
 * starting an activity or a view intent through the held context, reading or writing a value kept
 * by the shared SystemRepository singleton, or showing a long toast. Each getter and setter pair
 * for a setting goes through the same repository entry, so a value written here is what the screen
 * reads back on its next call. Nothing is cached in this adapter, so every read reflects the
 * repository at the time of the call.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.PublicIdUtils;
import com.meltelio.android.onavoid.gui.RateUsDialog;
import com.meltelio.android.onavoid.gui.activity.RoamingSetupScreenActivity;
import com.meltelio.android.onavoid.gui.activity.UnusedDataPlanChoiceScreenActivity;
import com.meltelio.android.onavoid.gui.adapter.interfaces.SettingsScreenAdapterInterface;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

public class SettingsScreenAdapter extends SettingsScreenAdapterInterface {

    /**
     * Fetched once when the adapter is built; every settings read and write below goes to this
     * same singleton instance.
     */
    final private SystemRepository repository = SystemRepository.getInstance();

    public SettingsScreenAdapter(Context context) {
        super(context);
    }

    @Override
    public void onDataPlanSetup() {
        Intent intent = new Intent(context, UnusedDataPlanChoiceScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRoamingPlanSetup()
    {
        Intent intent = new Intent(context, RoamingSetupScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getWarnThreshold() {
        // Read from the repository on each call rather than kept in a field, so a threshold
        // changed elsewhere shows up on the next read.
        return repository.warnThreshold().get();
    }

    @Override
    public void setWarnThreshold(int warnThresholdPercent) {
        // The percentage is passed on as given; no range check is made here.
        repository.setWarnThreshold(warnThresholdPercent);
    }


    @Override
    @Deprecated
    public boolean shouldNotifyOnDataHoggerAppInstallation() {
        // Fixed result: this setting is not backed by the repository, and its setter below stores
        // nothing.
        return false;
    }

    @Override
    @Deprecated
    public void setNotifyOnDataHoggerAppInstallation(boolean shouldNotifyOnDataHoggerAppInstallation) {
    }

    @Override
    public boolean shouldNotifyOnFriendlyAppInstallation() {

        return repository.shouldNotifyFriendlyAppInstalled();
    }

    @Override
    public void setNotifyOnFriendlyAppInstallation(boolean shouldNotifyOnInstallation) {
        repository.setNotifyFriendlyAppInstalled(shouldNotifyOnInstallation);
    }

    @Override
    public boolean shouldNotifyOnDataHoggersDetected() {
        return repository.shouldNotifyDataHoggersDetected();
    }

    @Override
    public void setNotifyOnDataHoggersDetected(boolean shouldNotifyOnDetection) {
        repository.setNotifyDataHoggersDetected(shouldNotifyOnDetection);
    }

    @Override
    public boolean shouldNotifyOnRoamingDetected() {
        return repository.shouldNotifyOnRoamingDetected();
    }

    @Override
    public void setNotifyOnRoamingDetected(boolean shouldNotifyOnRoamingDetected) {
        repository.setNotifyOnRoamingDetected(shouldNotifyOnRoamingDetected);
    }

    @Override
    public boolean shouldShowPermanentNotification() {
        return repository.shouldShowPermanentNotification();
    }

    @Override
    public void setShouldShowPermanentNotification(boolean shouldShowPermanentNotification) {
        repository.setShouldShowPermanentNotification(shouldShowPermanentNotification);
    }

    @Override
    public void onRegister() {
        // Shows a long toast and takes no other action; it uses the application context rather
        // than the screen context.
        Toast toast = Toast.makeText(context.getApplicationContext(), "Just a little bit longer until registration is available...", Toast.LENGTH_LONG);
        toast.show();
    }


    @Override
    public void onTellAFriend() {
        Toast toast = Toast.makeText(context.getApplicationContext(), "Whoa, Speedy Gonzales! Invites not quite enabled yet...", Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public String getAppVersion() {
        String version = VersionInfo.instance().getAboutVersion();
        // The suffix is appended with a leading space, and only when DEBUG_VERSION is set, so
        // release builds show the about-version string unchanged.
        if (VersionInfo.DEBUG_VERSION)
            version += " debug";
        return version;
    }

    @Override
    public void onHelpFAQ() {
        // ACTION_VIEW with a URL lets the system choose the app that opens it; the terms and
        // privacy handlers below follow the same steps and differ only in which AppConsts URL they
        // pass.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(AppConsts.getInstance().getHelpFaqUrl()));
        context.startActivity(i);
    }

    @Override
    public void onTermsAndConditions() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppConsts.getInstance().getTermsAndConditionsUrl()));
        context.startActivity(intent);
    }

    @Override
    public void onPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppConsts.getInstance().getPrivacyPolicyUrl()));
        context.startActivity(intent);
    }

    @Override
    public String getPublicIdForEmail() {
        // The fixed string "unregistered" is handed to PublicIdUtils.suffix together with the
        // repository; how the suffix is built is decided there.
        return PublicIdUtils.suffix(repository, "unregistered");
    }

    @Override
    public void onRateUs() {
        // No show() call is made, so the dialog instance is used only to reach
        // launchGooglePlayReviewWithoutDialog.
        RateUsDialog dialog = RateUsDialog.create(context);
        dialog.launchGooglePlayReviewWithoutDialog();
    }

}
