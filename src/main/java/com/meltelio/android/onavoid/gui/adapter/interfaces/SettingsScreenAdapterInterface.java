/*
 * Abstract adapter behind the settings screen. It has handlers for menu entries such as plan and
 * roaming setup, help, registration, rating, sharing and the legal pages. It also has getter and
 * setter pairs for a warn threshold and for notification switches: permanent notification,
 * friendly and data hogger app installs, detected data hoggers, and roaming. Finally it exposes
 * the app version and a public id for email.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

public abstract class SettingsScreenAdapterInterface extends ScreenAdapterInterface {
	public SettingsScreenAdapterInterface(Context applicationContext) {
		// Public, unlike its siblings' constructors. It passes null as the time frame, so
		// timeFrame stays null unless changeTimeFrame is called; getStartDate does not read it.
		super(applicationContext, null);
	}
	
	/**
	 * Menu items stuff.
	 */
	public abstract void onDataPlanSetup();
	/**
	 * Each menu handler takes no arguments and returns nothing, so any navigation or result is the
	 * subclass's concern.
	 */
	public abstract void onRoamingPlanSetup();
	public abstract void onHelpFAQ();
	public abstract void onRegister();
	public abstract void onRateUs();
	public abstract void onTellAFriend();
	public abstract void onPrivacyPolicy();
	public abstract void onTermsAndConditions();
	
	/**
	 * Warn-threshold related.
	 */
	public abstract int getWarnThreshold();
	/**
	 * The threshold is stored as an int; its range and unit are left to the implementing class.
	 */
	public abstract void setWarnThreshold(int warnThreshold);
	
	/**
	 * Basic notifications-settings stuff.
	 */
	public abstract boolean shouldShowPermanentNotification();
	public abstract void setShouldShowPermanentNotification(boolean shouldShowIndicatorNotification);
	
	/**
	 * Friendly apps notifications-settings stuff.
	 */
	public abstract boolean shouldNotifyOnFriendlyAppInstallation();
	public abstract void setNotifyOnFriendlyAppInstallation(boolean shouldNotifyOnFriendlyAppInstallation);
	
	/**
	 * Data hogger apps notifications-settings stuff.
	 */
	public abstract boolean shouldNotifyOnDataHoggerAppInstallation();
	public abstract void setNotifyOnDataHoggerAppInstallation(boolean shouldNotifyOnDataHoggerAppInstallation);
	
	/**
	 * Data hoggers notifications-settings stuff.
	 */
	public abstract boolean shouldNotifyOnDataHoggersDetected();
	/**
	 * Like the other switches, it is read through a should-prefixed getter and written through a
	 * matching setter.
	 */
	public abstract void setNotifyOnDataHoggersDetected(boolean shouldNotifyOnDataHoggersDetected);

	/**
	 * Roaming notifications-settings stuff.
	 */
	public abstract boolean shouldNotifyOnRoamingDetected();
	public abstract void setNotifyOnRoamingDetected(boolean shouldNotifyOnRoamingDetected);

    /**
     * App Version
     */
    public abstract String getAppVersion();

    /**
     * Public Id
     */
    public abstract String getPublicIdForEmail();
}
