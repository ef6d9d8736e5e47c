/*
 * Abstract IntentService that sends a "user_ping" event describing the device when a ping is due
 * or is forced. onCreate injects the dependencies before the service starts handling intents, so
 * onHandleIntent can use them. onHandleIntent collects locale, carrier, roaming, memory and disk
 * figures, plus subclass extras, into one immutable map and passes it to EagerEventer. The event's
 * success callback stores the ping time in CommonSettings, and isUserPingNecessary reads that time
 * to decide when the next ping is due. pingNow sets the forceSync extra, which skips that check
 * entirely.
 */
package com.meltelio.android.common.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.google.common.util.concurrent.FutureCallback;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.DiskUtils;
import com.meltelio.android.common.utils.GooglePlayServicesUtils;
import com.meltelio.android.common.utils.InstallUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.common.utils.AndroidUtils;
import com.meltelio.android.common.utils.FacebookUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public abstract class PingIntentService extends IntentService {
	public static final Duration STANDARD_PING_INTERVAL = Duration.standardHours(5);
	public static final Duration EXTREME_PING_INTERVAL = Duration.standardMinutes(55);
	public static final Duration EXTREME_PING_PERIOD_AFTER_INSTALLATION = Duration.standardDays(2);
	@Inject InstallUtils installUtils;
	@Inject EagerEventer eagerEventer;
	@Inject CommonSettings commonSettings;
	@Inject GooglePlayServicesUtils googlePlayServicesUtils;
	@Inject FacebookUtils facebookUtils;

	public PingIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		// Fields are filled before super.onCreate, so they are set before any intent is handled.
		DaggerInjector.inject(this);
		super.onCreate();
	}

	@Override protected void onHandleIntent(Intent intent) {
		// forceSync bypasses the whole due check, including the terms-of-service condition.
		if (isUserPingNecessary() || intent.getBooleanExtra("forceSync", false)) {
			Logger.i("data plan report is needed!");
			MobileUtilsImpl mobileUtils = new MobileUtilsImpl(this);
			// The cache size is measured once and used twice: reported on its own and subtracted
			// from the data directory size.
			long cacheSize = DiskUtils.getDirectorySize(getCacheDir());
			String name = "user_ping";
			// ImmutableMap.Builder rejects null values and fails in build() on duplicate keys.
			// Nullable values therefore go through nullToEmpty or addIfPresent, and subclass
			// extras must not reuse any key listed here.
			ImmutableMap.Builder<String, Object> extraBuilder = ImmutableMap.<String, Object>builder()
					.put("android_id", AndroidUtils.getAndroidId(this))
					.put("locale", Locale.getDefault().toString())
					.put("timezone", TimeZone.getDefault().getID())
					.put("os_version", Build.VERSION.SDK_INT)
					.put("app_version", VersionInfo.instance().getSimpleVersion())
					.put("carrier_name", mobileUtils.getCarrierName())
					.put("attribution_id", facebookUtils.getAttributionId())
					.put("carrier_id", mobileUtils.getCarrierId())
					.put("carrier_country", mobileUtils.getCarrierCountry())
					.put("memory_usage", getMemoryUsage())
					.put("meminfo", getMemInfo())
					.put("disk_free_space", DiskUtils.getAvailableBytesOnDisk(getFilesDir()))
					.put("disk_total_space", DiskUtils.getTotalBytesOnDisk(getFilesDir()))
					.put("cache_total_space", cacheSize)
					.put("data_dir_total_space",
							DiskUtils.getDirectorySize(new File(getApplicationInfo().dataDir))
									- cacheSize)
					.put("is_roaming", mobileUtils.isVoiceRoaming())
					.put("roaming_data_allowed", mobileUtils.isDataRoamingAllowed())
					.put("current_carrier_country", Strings.nullToEmpty(mobileUtils.getLocalCountryName()))
					.put("current_carrier_id", mobileUtils.getCurrentCarrierId())
					.put("current_carrier_name", mobileUtils.getCurrentCarrierName())
					.put("ad_tracking_disabled", googlePlayServicesUtils.getIsLimitAdTrackingEnabledString())
					.putAll(getExperimentsExtra())
					.putAll(getAppSpecificExtras());

			// The key is omitted entirely when the roaming state is absent, because the builder
			// cannot hold a null.
			addIfPresent(extraBuilder, "roaming_with_data", mobileUtils.isDataRoaming());

			Map<String, ?> extra = extraBuilder.build();
			// Only success moves lastPingTime forward; a failure leaves it unchanged, so the next
			// run still finds the ping due.
			FutureCallback<Object> futureCallback = new FutureCallback<Object>() {
				@Override
				public void onSuccess(Object ignored) {
					commonSettings.lastPingTime().set(DateTime.now());
				}

				@Override
				public void onFailure(Throwable t) {
				}
			};
			eagerEventer.addEvent(name, extra, Optional.<FutureCallback<Object>>of(futureCallback));
		}
	}

	private void addIfPresent(ImmutableMap.Builder<String, Object> extraBuilder, String key, Optional<?> optionalValue) {
		if (optionalValue.isPresent()) {
			extraBuilder.put(key, optionalValue.get());
		}
	}

	/**
	 * Returns an empty map if the file cannot be read, so the "meminfo" key is still present in
	 * the event.
	 */
	private Map<String, String> getMemInfo() {
		Map<String, String> memInfo;
		try {
			final String meminfoText = Files.toString(new File("/proc/meminfo"), Charsets.ISO_8859_1);
			// Each non-empty line, trimmed, is split once on ":" into key and value; for example,
			// "MemTotal: 2048 kB" has the key "MemTotal". Only IOException is caught here.
			memInfo = Splitter.on("\n").omitEmptyStrings().trimResults().withKeyValueSeparator(":").split(meminfoText);
		} catch (IOException e) {
			Logger.e(e, "Failed to read /proc/meminfo");
			memInfo = ImmutableMap.of();
		}
		return memInfo;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) private Map<String, Long> getMemoryUsage() {
		Map<String, Long> processes = Maps.newHashMap();
		final ActivityManager am = getActivityManager();
		// The array holds only this process's pid, so index 0 is its only result.
		final Debug.MemoryInfo pidMemoryInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0];
		// Total PSS is in kilobytes, so multiplying by 1024 gives bytes; 30000 kB becomes
		// 30,720,000. The figure is keyed by the app's package name.
		processes.put(AppConsts.getInstance().getAppPackageName(),
				pidMemoryInfo.getTotalPss() * 1024L);
		return processes;
	}

	/**
	 * Merged into the event after the fixed keys; a key that repeats one of them makes build()
	 * fail.
	 */
	protected abstract Map<String, ?> getAppSpecificExtras();

	private ActivityManager getActivityManager() {
		return (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static void pingNow(Context context, Class<? extends PingIntentService> intentServiceClass) {
		context.startService(new Intent(context, intentServiceClass).putExtra("forceSync", true));
	}

	//isUserPingNecessary will return true if the TOS was accepted and either:
	// 1. there was no ping yet,
	// 2. 5 hours have passed since last ping, or
	// 3. less than 2 days have passed since installation and 55 minutes have passed since last ping.
	private boolean isUserPingNecessary() {
		boolean necessary;
		if (!commonSettings.acceptedTermsOfServiceIdentifier().get().isPresent()) {
			necessary = false;
		} else {
			Optional<DateTime> lastPingTime = commonSettings.lastPingTime().get();
			// Example: last ping 2 hours ago and installed 1 day ago; 2h+5h is not yet past,
			// 2h+55m is past, and install+2 days is still ahead, so a ping is due. The same ping
			// with install 3 days ago is not due until 5 hours pass.
			necessary = !lastPingTime.isPresent()
					? true
					: !lastPingTime.get().plus(STANDARD_PING_INTERVAL).isBeforeNow()
							? lastPingTime.get().plus(EXTREME_PING_INTERVAL).isBeforeNow()
									&& installUtils.getInstallDateTime().plus(EXTREME_PING_PERIOD_AFTER_INSTALLATION).isAfterNow()
							: true;
		}
		return necessary;
	}

	private Map<String, ?> getExperimentsExtra() {
		// Always empty, so no experiment keys reach the event.
		return ImmutableMap.of();
	}


}
