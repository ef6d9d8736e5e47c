/*
 * Drives a home-screen widget that shows one app's data usage at a time and lets the user page
 * through the apps. handleWidgetMessage routes the refresh, left and right broadcasts and passes
 * everything else to the base class. A refresh loads a fresh app list on executorService, assigns
 * it under the handler's lock, and redraws on mainThreadExecutorService. updateRemoteWidget moves
 * the shared index through the list, wrapping at both ends, and sends a full update for either the
 * current app or an empty screen.
 */
package com.meltelio.android.onavoid.widget.handlers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.ErrorHelper;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SizeFormatter;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.api.AppIconFetcher;
import com.meltelio.android.onavoid.api.CycleData;
import com.meltelio.android.onavoid.api.CycleDataProvider;
import com.meltelio.android.onavoid.api.CycleResolution;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;
import com.meltelio.android.onavoid.storage.database.CountSettings;
import com.meltelio.android.onavoid.widget.providers.AppWatchWidgetProvider;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.Duration;

public class AppWatchWidgetHandler extends BackgroundWidgetHandler {

	public static final String APP_WATCH_WIDGET_HANDLER = "AppWatchWidgetHandler";

	public static final String APP_WATCH_REFRESH_ACTION = "AppWatchRefreshAction";
	public static final String APP_WATCH_LEFT_CLICK_ACTION = "AppWatchLeftClickAction";
	public static final String APP_WATCH_RIGHT_CLICK_ACTION = "AppWatchRightClickAction";

	private final CycleDataProvider cycleDataProvider;
	private final AppIconFetcher appIconFetcher;
	private AppWidgetManager manager;
	private ComponentName appWatchWidget;
	/**
	 * Period passed to the refresh alarm: 15 minutes = 900000 ms.
	 */
	private final static long MAX_REFRESH_INTERVAL = Duration
			.standardMinutes(15).getMillis();
	/**
	 * Refreshes that arrive within 10 seconds (10000 ms) of the last successful load are skipped.
	 */
	private final static long MIN_REFRESH_TIME = Duration.standardSeconds(10)
			.getMillis();

	/**
	 * Position of the shown app in appProfiles; updateRemoteWidget keeps it in range while holding
	 * the handler's lock.
	 */
	private int appWatchIndex;
	/**
	 * Replaced as a whole by the background load rather than edited in place; it starts empty,
	 * which makes the widget show its blank screen.
	 */
	private List<CycleData.App> appProfiles;
	private String lastShownProcess;
	/**
	 * Set only when a load succeeds, so after a failed load the next refresh is not throttled.
	 */
	private Date lastRefreshTime;
	
	private final ErrorHelper errorHelper;
	private final SizeFormatter sizeFormatter;
	private final ListeningExecutorService mainThreadExecutorService;
	private final ListeningExecutorService executorService;
	/**
	 * Field-injected after construction, so it is null inside the constructor; onEnabled and
	 * onDisabled rely on injection having finished.
	 */
	@Inject CountSettings countSettings;
	
	@Inject
	public AppWatchWidgetHandler(Context context, CycleDataProvider cycleDataProvider, AppIconFetcher appIconFetcher, ErrorHelper errorHelper, SizeFormatter sizeFormatter, ListeningExecutorService executorService, @Named("main thread") ListeningExecutorService mainThreadExecutorService) {
		super(context);
		this.cycleDataProvider = cycleDataProvider;
		this.appIconFetcher = appIconFetcher;
		this.errorHelper = errorHelper;
		this.sizeFormatter = sizeFormatter;
		this.executorService = executorService;
		this.mainThreadExecutorService = mainThreadExecutorService;
		manager = AppWidgetManager.getInstance(context);
		appWatchWidget = new ComponentName(context,
				AppWatchWidgetProvider.class);
		appWatchIndex = 0;
		appProfiles = Lists.newArrayList();
		lastShownProcess = null;
		lastRefreshTime = null;
	}

	@Override
	public boolean handleWidgetMessage(Intent intent) {
		boolean handled = true;
		String action = intent.getAction();
		Logger.d(String.format("Received intent %s", action));
		if (APP_WATCH_REFRESH_ACTION.equals(action)) {
			if (shouldUpdateProfiles()) {
				updateAppProfiles();
				// Drawn straight away from the old list; the reloaded list is drawn again once
				// loading finishes.
				updateRemoteWidget(0);
			}
		} else if (APP_WATCH_LEFT_CLICK_ACTION.equals(action)) {
			// Left and right clicks only move through the list already loaded; they never start a
			// load.
			updateRemoteWidget(-1);
		} else if (APP_WATCH_RIGHT_CLICK_ACTION.equals(action)) {
			updateRemoteWidget(1);
		} else {
			// Screen and enable/disable actions fall through to the base class, which sets its
			// flags and calls the hooks below.
			handled = super.handleWidgetMessage(intent);
		}
		return handled;
	}

	@Override
	protected void onEnabled() {
		UiEventLogger.trackUi(UiEventLogger.UiElement.APP_WATCH_APP_WIDGET, UiEventLogger.UiEvent.ENABLED_APP_WIDGET);
		appWatchIndex = 0;
		lastShownProcess = null;
		updateAppProfiles();
		updateRemoteWidget(0);
		WidgetUtils.setAlarm(context, APP_WATCH_WIDGET_HANDLER,
				APP_WATCH_REFRESH_ACTION, MAX_REFRESH_INTERVAL);
		Logger.i("AppWatch Widget Enabled");
		countSettings.appWatchWidgetEnabled().set(true);
	}

	@Override
	protected void onDisabled() {
		UiEventLogger.trackUi(UiEventLogger.UiElement.APP_WATCH_APP_WIDGET, UiEventLogger.UiEvent.DISABLED_APP_WIDGET);
		// Uses the same handler name and action as the alarm set in onEnabled and onVisible, with
		// -1 in place of the interval.
		WidgetUtils.setAlarm(context, APP_WATCH_WIDGET_HANDLER,
				APP_WATCH_REFRESH_ACTION, -1);
		Logger.i("AppWatch Widget Disabled");
		countSettings.appWatchWidgetEnabled().set(false);
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		WidgetUtils.setAlarm(context, APP_WATCH_WIDGET_HANDLER,
				APP_WATCH_REFRESH_ACTION, MAX_REFRESH_INTERVAL);
		Logger.i("DataUsage Widget Visible");
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		WidgetUtils.setAlarm(context, APP_WATCH_WIDGET_HANDLER,
				APP_WATCH_REFRESH_ACTION, -1);
		Logger.i("DataUsage Widget Invisible");
	}

	private boolean shouldUpdateProfiles() {
		boolean shouldUpdate = false;

		Date now = new Date();
		// Example: with the last load at t, a refresh at t+8 s gives 8000 ms, which is not over
		// 10000, so it is skipped; a refresh at t+11 s loads. A null lastRefreshTime means no load
		// has succeeded yet, so the refresh always runs.
		if (lastRefreshTime == null
				|| now.getTime() - lastRefreshTime.getTime() > MIN_REFRESH_TIME) {
			shouldUpdate = true;
		} else {
			Logger.i(String.format(
					"Won't refresh the AppProfiles: lastRefresh=%s, now=%s",
					lastRefreshTime, now));
		}

		return shouldUpdate;
	}
	
	private void updateAppProfiles() {
		Logger.d("Querying updated App Profiles...");
		// The refreshing label is shown at once with a full update before the slow query starts.
		final RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout_app_watch);
		views.setViewVisibility(R.id.appWatchRefreshingTxt, View.VISIBLE);
		manager.updateAppWidget(appWatchWidget, views);
		ListenableFuture<?> future = executorService.submit(new Runnable() {
			@Override
			public void run() {
				CycleDataProvider cycleDataProvider = Preconditions.checkNotNull(AppWatchWidgetHandler.this.cycleDataProvider);
				// A null provider or null result throws inside the task, which fails the future;
				// onFailure does nothing, so the list, lastRefreshTime and the label's state all
				// stay as they were.
				final List<CycleData.App> newAppProfiles = Preconditions.checkNotNull(cycleDataProvider.forCycle(0, CycleResolution.Daily)).apps;
				Logger.d(String.format(
						"Updating AppProfiles from %d apps to %d apps",
						appProfiles.size(), newAppProfiles.size()));
				// Locks the handler, the same lock taken in updateRemoteWidget.
				synchronized (AppWatchWidgetHandler.this) {
					appProfiles = newAppProfiles;
				}
			}
		});
		// The callback runs on the main-thread executor, so the redraw and the lastRefreshTime
		// update happen on that thread rather than on the loading thread.
		Futures.addCallback(future, new FutureCallback<Object>() {
			@Override
			public void onSuccess(Object result) {
				updateRemoteWidget(0);
				// views still carries the earlier VISIBLE action; RemoteViews applies actions in
				// order, so appending INVISIBLE leaves the label hidden. The partial update is
				// sent after the full redraw above, which would otherwise replace it.
				views.setViewVisibility(R.id.appWatchRefreshingTxt,
						View.INVISIBLE);
				manager.partiallyUpdateAppWidget(
						manager.getAppWidgetIds(appWatchWidget), views);
				lastRefreshTime = new Date();
			}

			@Override
			public void onFailure(Throwable throwable) {
			}
		}, mainThreadExecutorService);
	}

	private void updateRemoteWidget(int indexChange) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout_app_watch);

        // With isRoaming fixed at false, the roaming icon is always gone and the "used so far"
        // text is chosen.
        final boolean isRoaming = false;
        views.setViewVisibility(R.id.appWatchRoamImg,  isRoaming? View.VISIBLE: View.GONE);

		int appsCount = 0;
		String packageName = null;

		CycleData.App appProfile = null;
		// The lock pairs with the swap in updateAppProfiles, so the size and the element come from
		// the same list.
		synchronized (this) {
			if (appProfiles != null && !appProfiles.isEmpty()) {
				appsCount = appProfiles.size();
				appWatchIndex += indexChange;
				// Example with 5 apps: index 0 and change -1 gives -1, which wraps to 4; index 4
				// and change +1 gives 5, and 5 % 5 = 0. If a reload shrank the list to 3 while the
				// index was 7, a change of 0 gives 7 % 3 = 1.
				if (appWatchIndex < 0) {
					appWatchIndex = appsCount - 1;
				} else {
					appWatchIndex %= appsCount;
				}
				appProfile = appProfiles.get(appWatchIndex);
			} else {
				appWatchIndex = 0;
			}
		}

		if (appsCount != 0 && appProfile != null) {
			packageName = appProfile.packageName;
			Logger.i(String.format(
					"Querying app profile for \"%s\" (index %d/%d)..",
					packageName, appWatchIndex, appsCount));

			Bitmap icon;
			String appDataUsage, appName;
			try {
				// Get usage numbers
				appDataUsage = sizeFormatter.legacyFormat(appProfile.bytesUsed);
				appName = appProfile.appName;
				
				// Get app icon
				Drawable appIcon = fetchIconForPackage(packageName);
				if (appIcon == null) {
					appIcon = context.getResources().getDrawable(
							R.drawable.old_appwatch_empty_app_icon);
				}
				// Assuming all app icons are Bitmap drawables
				assert (appIcon != null);
				// A drawable that is not a BitmapDrawable throws ClassCastException here, and the
				// catch below handles it.
				icon = ((BitmapDrawable) appIcon).getBitmap();
			} catch (Exception e) {
				// Any failure while formatting the usage or fetching the icon ends this call with
				// no widget update, leaving the previous content and lastShownProcess unchanged.
				errorHelper.keepSilentInPublicReleases(e);
				return;
			}

			Logger.i(String
					.format("Displaying App Details: %d/%d, \"%s\", usage=\"%s\", icon=%s, Roaming=%s",
							appWatchIndex + 1, appsCount, appName, appDataUsage,
							icon, isRoaming));

			// Attach the app layout on every redraw, since each update replaces the whole
			// widget.
			views.removeAllViews(R.id.appWatchWidgetAnimatedLayout);
			RemoteViews newAppLayoutView = new RemoteViews(
					context.getPackageName(),
					R.layout.old_app_watch_widget_app_layout);
			views.addView(R.id.appWatchWidgetAnimatedLayout,
					newAppLayoutView);
			showAppLayout(views);

			views.setTextViewText(R.id.appWatchWidgetIndexTxt, String.format(
					"%d/%d", appWatchIndex + 1, appsCount));
			views.setTextViewText(R.id.appWatchWidgetAppNameTxt, appName);

			Spanned appSpanText = Html.fromHtml("<b> "
					+ appDataUsage
					+ " </b>"
					+ (isRoaming ? context
							.getString(R.string.old_app_watch_widget_used_in_this_trip)
							: context
									.getString(R.string.old_app_watch_widget_used_so_far)));
			views.setTextViewText(R.id.appWatchUsedTxt, appSpanText);
			views.setImageViewBitmap(R.id.appWatchWidgetAppImg, icon);

			// A full update replaces everything the widget showed, including the click handlers
			// that showAppLayout set on this same views object.
			manager.updateAppWidget(appWatchWidget, views);

			// Recorded only after a successful update.
			lastShownProcess = packageName;
			Logger.d("Done updating AppWatch widget");
		} else {
			Logger.i(String.format(
					"Showing an empty screen (appsCount=%d, index=%d, appProfile=%s)",
					appsCount, appWatchIndex, appProfile));
			// Hides the app and index layouts and shows the blank layout, whose click opens
			// LauncherActivity; no left or right handlers are attached in this state.
			views.setViewVisibility(R.id.appWatchWidgetAppsLayout, View.GONE);
			views.setViewVisibility(R.id.appWatchWidgetIndexLayout, View.GONE);
			views.setViewVisibility(R.id.appWatchWidgetBlankLayout,
					View.VISIBLE);

			Intent appClickIntent = new Intent(context, LauncherActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					appClickIntent, 0);
			views.setOnClickPendingIntent(R.id.appWatchWidgetBlankLayout,
					pendingIntent);

			manager.updateAppWidget(appWatchWidget, views);
		}
	}
	
	private Drawable fetchIconForPackage(String packageName) {
		return appIconFetcher.fetch(packageName);
	}

	/**
	 * Switches views from the blank state to the app state and wires its click handlers. It must
	 * run on the same views object that is later sent, since RemoteViews only records these
	 * actions.
	 */
	private void showAppLayout(RemoteViews views) {
		views.setViewVisibility(R.id.appWatchWidgetBlankLayout, View.GONE);
		views.setViewVisibility(R.id.appWatchWidgetAppsLayout, View.VISIBLE);
		views.setViewVisibility(R.id.appWatchWidgetIndexLayout, View.VISIBLE);

		// Open the launcher activity when the app layout is clicked
		Intent appClickIntent = new Intent(context, LauncherActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				appClickIntent, 0);
		views.setOnClickPendingIntent(R.id.appWatchWidgetAppsLayout,
				pendingIntent);

		Intent leftClickIntent = new Intent(context,
				AppWatchWidgetProvider.class);
		leftClickIntent.setAction(APP_WATCH_LEFT_CLICK_ACTION);
		// Left and right share request code 0 but have different actions, so Android treats them
		// as separate PendingIntents; FLAG_UPDATE_CURRENT refreshes any existing one with the same
		// action.
		PendingIntent leftClickPendingIntent = PendingIntent.getBroadcast(
				context, 0, leftClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.appWatchWidgetLeftImg,
				leftClickPendingIntent);

		Intent rightClickIntent = new Intent(context,
				AppWatchWidgetProvider.class);
		rightClickIntent.setAction(APP_WATCH_RIGHT_CLICK_ACTION);
		PendingIntent rightClickPendingIntent = PendingIntent.getBroadcast(
				context, 0, rightClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.appWatchWidgetRightImg,
				rightClickPendingIntent);
	}
}
