/*
 * Drives the screen that shows one app's mobile data profile. On each resume it reads the package
 * name from the launching intent and restores the saved time frame. It then either creates an
 * adapter or retunes the existing one, and asks that adapter for every figure shown. If the
 * adapter reports no profile, a non-cancelable spinner runs for three seconds, then a toast
 * appears and the screen closes. Otherwise the header, rating marker, action buttons, usage rows,
 * bar graph, community pie charts and watchdog checkbox are filled in. Picking a new time frame in
 * the header dialog saves it and redraws most sections. A nested Parcelable carries a snapshot of
 * the adapter's summary values.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.common.utils.UiEventLogger.UiElement;
import com.meltelio.android.common.utils.UiEventLogger.UiEvent;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.feedback.FeedbackInfoUpdaterSharedPreferences;
import com.meltelio.android.onavoid.gui.Pref;
import com.meltelio.android.onavoid.gui.Tip;
import com.meltelio.android.onavoid.gui.TipManager;
import com.meltelio.android.onavoid.gui.adapter.AppProfileScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.views.BarGraph;
import com.meltelio.android.onavoid.gui.views.PieChart;
import com.meltelio.android.onavoid.service.AppTrafficWatchdog;
import com.meltelio.android.onavoid.utils.ShareUtils;

import com.google.common.primitives.Longs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is responsible for the entire application profile screen, its UI, and its logic.
 */
public class AppProfileScreenActivity extends ActivityWithOptionsMenu {
	public static final String EXTRA_APP_PROFILE = "app_profile";
	/**
	 * Intent extra key read in onResume to learn which package to profile; a missing extra yields
	 * a null package name, which is passed on to the adapter as is.
	 */
	public static final String PACKAGE_NAME_EXTRA = "package_name";
	/**
	 * When true, onResume stops after the missing-profile check and builds no views, so tests can
	 * drive the adapter without a layout.
	 */
	private boolean testingMode = false;
	private String packageName;
	private TimeFrame mTimeFrame;
	/**
	 * Created once, on the first onResume, unless a test injects one first; later resumes only
	 * push the current time frame into it.
	 */
	private AppProfileScreenAdapterInterface mAdapter;
	/**
	 * Set only when the screen closes because no profile exists, so tests can check that path
	 * through finishExplicitlyCalled.
	 */
	private boolean mFinishExplicitlyCalled = false;
	/**
	 * Guards markAppBlocked so the feedback store is told at most once per activity instance,
	 * however often the user restricts the app.
	 */
	private boolean markedApplicationBlocked = false;

	/**
	 * Also clears the finish flag, so each test starts from a known state even if an earlier run
	 * closed the screen.
	 */
	public void startTestingMode() {
		testingMode = true;
		mFinishExplicitlyCalled = false;
	}

	public void setAdapterForTests(AppProfileScreenAdapterInterface adapter) {
		mAdapter = adapter;
	}

	public boolean finishExplicitlyCalled() {
		return mFinishExplicitlyCalled;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_profile);
    }

    @Override
	public void onResume() {
        super.onResume();

        // Done on every resume, not in onCreate, so a time frame saved by another screen is picked
        // up when the user returns here.
        mTimeFrame = restoreTimeFrame();

        Intent in = getIntent();
		packageName = in.getStringExtra(PACKAGE_NAME_EXTRA);
		Logger.i("packageName=" + packageName);

		// An adapter injected through setAdapterForTests is kept and only retuned, so tests can
		// substitute their own data source.
		if (mAdapter == null) {
			mAdapter = new AppProfileScreenAdapter(this, mTimeFrame, packageName, null);
		} else {
			mAdapter.changeTimeFrame(mTimeFrame);
		}
		// The refresh runs before the missing-profile check, so the check sees the adapter's state
		// after refreshing.
		mAdapter.refreshService();

		if (mAdapter.appProfileMissing()) {
			Logger.i("No app profile for packageName=" + packageName);
			UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, "No app profile for" +
					" packageName=" + packageName);
			finishForNoAppProfile();
			// Returning here skips all view setup, because the screen is about to close and has no
			// profile to show.
			return;
		}
		if (!testingMode) { //unit tests actually have problems with UI elements.
			UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.ENTERED_SCREEN, packageName);

			initActionBar();
			initSummary();
			initActionButtons();
			initDetails();
			initSocialDetails();
			initNotificationDetails();
			// The watchdog tip is shown only when the screen was opened with the watchdog's extra
			// in its intent.
			if (getIntent().hasExtra(AppTrafficWatchdog.NAME_EXTRA)) {
				TipManager tm = new TipManager(this);
				tm.displayTipIfNeeded(Tip.APP_TRAFFIC_WATCHDOG_TIP);
			}
		}
	}

	/**
	 * Marks the explicit finish before the delayed close begins, so the flag is already true while
	 * the spinner is showing.
	 */
	private void finishForNoAppProfile() {
		mFinishExplicitlyCalled = true;
		finishWithProgressDialog();
    }

	private void finishAndShowFeedback() {
		UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.SENT_TOAST, packageName);

		Toast.makeText(this, R.string.no_profile_for_app_toast, Toast.LENGTH_LONG).show();
		finish();
	}

	private void finishWithProgressDialog() {
		// The dialog cannot be cancelled, so it stays up for the full three-second delay until the
		// timer task dismisses it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.setTitle(R.string.no_profile_for_app_progress_title);
		pd.setMessage(getString(R.string.no_profile_for_app_progress_message));
		pd.show();
		
		final Timer progressTimer = new Timer();
		// The task fires on the Timer's own thread after 3000 ms. The dismiss and finish calls are
		// posted back with runOnUiThread, because Android views may only be touched on the UI
		// thread.
		progressTimer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							pd.dismiss();
							// Any exception raised while dismissing or finishing is swallowed, so
							// the timer thread never sees it.
							finishAndShowFeedback();
						}
						catch (Exception e) {
							// ignore
						}							
					};
				});
			}
		}, 3000);		
	}

	@Override
	public void onPause() {
		super.onPause();
		UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.LEFT_SCREEN, packageName);
	}

    /**
     * Reverses the save in the time-frame dialog, which stores timeFrame.ordinal(). Because of
     * that, cases 0, 1 and 2 must follow the enum's declaration order. Any other stored int falls
     * back to MONTHLY.
     */
    private TimeFrame restoreTimeFrame() {
		TimeFrame timeFrameInPref = TimeFrame.MONTHLY;
		int timeFrameInt = Pref.getPrefInt(this.getBaseContext(), "time_frame");
		switch (timeFrameInt) {
		case 0:
			timeFrameInPref = TimeFrame.DAILY;
			break;
		case 1:
			timeFrameInPref = TimeFrame.WEEKLY;
			break;
		case 2:
			timeFrameInPref = TimeFrame.MONTHLY;
			break;
		default:
			timeFrameInPref = TimeFrame.MONTHLY;
		}
		return timeFrameInPref;
	}

    /**
     * Each view lookup is null-checked, so layouts that lack the date, share or more view still
     * work. isPortarit depends on exactly that for the date view.
     */
    private void initActionBar() {
    	TextView date = (TextView) findViewById(R.id.date);
    	if (date != null) {
    		date.setText(GUIUtils.getHeaderDate(mTimeFrame));
    	}

    	Button share = (Button) findViewById(R.id.share);
    	if (share != null) {
    		GUIUtils.setButtonStates(share, R.drawable.old_header_button, R.drawable.old_header_button_pressed);

    		share.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onShare();
    			}
    		});
    	}

    	Button more = (Button) findViewById(R.id.more);
    	if (more != null) {
    		GUIUtils.setButtonStates(more, R.drawable.old_more_button, R.drawable.old_more_button);

    		more.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(AppProfileScreenActivity.this);
    				builder.setTitle(R.string.show_apps_by);

    				// Preselects the dialog row for the current frame: WEEKLY gives 1, MONTHLY
    				// gives 2, and DAILY or anything else gives 0.
    				int selected = 0;
    				if (TimeFrame.WEEKLY == mTimeFrame) {
    					selected = 1;
					}
    				else if (TimeFrame.MONTHLY == mTimeFrame) {
    					selected = 2;
					}

    				builder.setSingleChoiceItems(R.array.sort_times, selected, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
		    				// Starting from the current frame means an index outside 0 to 2 leaves
		    				// timeFrame unchanged, so nothing is redrawn.
		    				TimeFrame timeFrame = mTimeFrame;
    						switch (which) {
							case 0:
								timeFrame = TimeFrame.DAILY;
								break;
							case 1:
								timeFrame = TimeFrame.WEEKLY;
								break;
							case 2:
								timeFrame = TimeFrame.MONTHLY;
								break;
							default:
								break;
							}
    						
    						// update all screen if the time frame changed				
				    		if (timeFrame != mTimeFrame) {
				    			mTimeFrame = timeFrame;
				    			mAdapter.changeTimeFrame(mTimeFrame);
				    			// Redraws every section that depends on the time frame except the
				    			// notification checkbox, which does not vary with it.
				    			initActionBar();
				    			initSummary();
				    			initActionButtons();
				    			initDetails();
				    			initSocialDetails();
                                // The ordinal saved here is read back by restoreTimeFrame the next
                                // time the screen resumes.
                                Pref.setPrefInt(getBaseContext(),"time_frame", timeFrame.ordinal());
                                UiEventLogger.trackUi(UiEventLogger.UiElement.APP_PROFILE_SCREEN, UiEventLogger.UiEvent.SWITCHED_TIME_FRAME, packageName, mTimeFrame.toString());
				    		}
				    		dialog.dismiss();
				    	}
    	    		});
    				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    	    			public void onClick(DialogInterface dialog, int which) {
    	    			}
					});
    				builder.show();
    			}
    		});
    	}
    }

	private void onShare() {
		// The share text is built fresh on each tap, so it reflects the time frame selected at
		// that moment.
		ShareUtils.share(this, getShareText(), mAdapter.getPublicIdSuffix());
	}


	private void initSummary() {
		TextView appName = (TextView) findViewById(R.id.app_name);
		if (appName != null) {
			appName.setText(mAdapter.getAppFriendlyName());
		}
		ImageView dataHogerValue = (ImageView) findViewById(R.id.datahogger_value);
		if (dataHogerValue != null) {
			// Maps the adapter's rating onto a marker drawable index by integer division. For
			// example, a rating of 50 gives 50 * 11 / 100 = 5, which loads datahoger_marker_5.
			int totalSteps = 11;
			int markerIndex = mAdapter.getMeltelioRating() * totalSteps / 100;

			// The drawable is looked up by name at runtime, so a marker image must exist for every
			// index the rating can produce.
			int markerResId = getResources().getIdentifier("datahoger_marker_" + markerIndex, "drawable", this.getPackageName());

			Logger.i("mAdapter.getMeltelioRating()=" + mAdapter.getMeltelioRating() + ", markerIndex=" + markerIndex);

			dataHogerValue.setImageResource(markerResId);
		}
		
		ImageView icon =(ImageView)findViewById(R.id.icon);
		if(icon!=null){
		icon.setImageDrawable(mAdapter.getIcon());
		}

	}

	/**
	 * The wifi button's label and listener depend on the current restriction. Each click changes
	 * the restriction and then calls this method again, so the button flips to the opposite
	 * action.
	 */
	private void initActionButtons() {
		Button wifiOnly = (Button) findViewById(R.id.wifi_only);
		final TipManager tm = new TipManager(this);
		if (wifiOnly != null) {
			GUIUtils.setButtonStates(wifiOnly, R.drawable.old_action_button, R.drawable.old_action_button_pressed);
			if (mAdapter.isRestrictedToWifi()) {
				wifiOnly.setText(R.string.not_wifi_only);
				wifiOnly.setOnClickListener(new OnClickListener() {
		    		@Override
            		public void onClick(View view) {
		    			// Unrestricting does not touch markedApplicationBlocked, so restricting
		    			// again later does not report the block a second time.
		    			mAdapter.unrestrictToWifi();
		    			initActionButtons();
			    		UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, packageName, "allow");
						Toast.makeText(getApplicationContext(), R.string.allow_on_mobile_explanation, Toast.LENGTH_LONG).show();
        			}
        		});
			}
			else {
				wifiOnly.setText(R.string.wifi_only);
				wifiOnly.setOnClickListener(new OnClickListener() {
		    		@Override
            		public void onClick(View view) {
		    			// The tip is offered before the restriction is applied, and the block is
		    			// then recorded through markAppBlocked.
		    			tm.displayTipIfNeeded(Tip.RESTRICT_TO_WIFI_TIP);
		    			mAdapter.restrictToWifi();
		    			markAppBlocked();
		    			initActionButtons();
						UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, packageName, "restrict");
			    		Toast.makeText(getApplicationContext(), R.string.restrict_to_wifi_explanation, Toast.LENGTH_LONG).show();
        			}
        		});
			}
		}

		Button uninstall = (Button) findViewById(R.id.uninstall);
		if (uninstall != null) {
			GUIUtils.setButtonStates(uninstall, R.drawable.old_action_button, R.drawable.old_action_button_pressed);
			uninstall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
                    // A failure while uninstalling is only logged, and the uninstall event is
                    // tracked only when the adapter call returns normally.
                    try {
                        mAdapter.uninstall();
                        UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, packageName, "uninstall");
                    } catch (Exception e) {
                        Logger.w("Error while uninstalling!");
                    }
				}
			});
		}

		// Hides the whole action-button row when the adapter says the app can be neither
		// restricted nor installed. The listeners above are still attached to the hidden buttons.
		if (mAdapter != null && !mAdapter.isRestrictableOrInstallable()) {
			View actionButtons = findViewById(R.id.action_buttons);
	        if (actionButtons != null) {
	        	actionButtons.setVisibility(View.GONE);
	        }
		}
	}

	private void markAppBlocked() {
		if(!markedApplicationBlocked){
		    // Records the block in feedback preferences once; the flag is set only after the call
		    // returns.
		    FeedbackInfoUpdaterSharedPreferences.create(this).markAppBlocked();
		    markedApplicationBlocked = true;
	    }
	}

    private void initDetails() {
    	// The same time-frame phrase is appended to the labels of the data-used row and the
    	// percent-of-plan row.
    	String timeframe = GUIUtils.getInStringByTimeFrame(mTimeFrame);

    	// Each row holds three TextViews: label, the user's value, and the community average. The
    	// data-used row has no community figure, so it shows a dash.
    	View dataUsedIn = findViewById(R.id.data_used_in);
    	if (dataUsedIn != null) {
        	((TextView) dataUsedIn.findViewById(R.id.label)).setText(getString(R.string.data_used) + " " + timeframe);
    		((TextView) dataUsedIn.findViewById(R.id.you)).setText(GUIUtils.getSizeStr(mAdapter.getMobileBytesUsed()));
    		((TextView) dataUsedIn.findViewById(R.id.average)).setText("-");
    	}

    	View avgMonthlyUsage = findViewById(R.id.avg_monthly_usage);
    	if (avgMonthlyUsage != null) {
    		// Picks the label word from the frame, with MONTHLY as the default. The values beside
    		// it come from the adapter's daily-average getters whatever frame is chosen.
    		String timeFrameText = getString(R.string._monthly);
    		if (TimeFrame.WEEKLY == mTimeFrame) {
    			timeFrameText = getString(R.string._weekly);
			}
    		else if (TimeFrame.DAILY == mTimeFrame) {
    			timeFrameText = getString(R.string._daily);
			}
        	((TextView) avgMonthlyUsage.findViewById(R.id.label)).setText(getString(R.string._average) +
        			" " + timeFrameText + " " + getString(R.string.usage));
    		((TextView) avgMonthlyUsage.findViewById(R.id.you)).setText(GUIUtils.getSizeStr(mAdapter.getAverageDailyBytes()));
    		((TextView) avgMonthlyUsage.findViewById(R.id.average)).setText(GUIUtils.getSizeStr(mAdapter.getCommunityAverageDailyBytes()));
    	}

    	View precentOfDataUsedIn = findViewById(R.id.precent_of_data_used_in);
    	if (precentOfDataUsedIn != null) {
        	((TextView) precentOfDataUsedIn.findViewById(R.id.label)).setText(getString(R.string.precent_of_data_used) +
        			" " + timeframe);
    		((TextView) precentOfDataUsedIn.findViewById(R.id.you)).setText(GUIUtils.getPercentageString(mAdapter.getPercentageOfTotalDataPlan()));
    		((TextView) precentOfDataUsedIn.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(mAdapter.getCommunityPercentageOfTotalDataPlan()));
    	}

    	// The graph is rebuilt here, so every time-frame change also refreshes it.
    	initGraph();
    }

    private void initSocialDetails() {
    	// -1 is the sentinel for an unknown community figure. It is passed to the pie chart
    	// unscaled, while real percentages are divided by 100. For example, 35 becomes 0.35. The
    	// text always gets the raw value.
    	float noValue = -1;
    	View restrictedThisAppToWifi = findViewById(R.id.restricted_this_app_to_wifi);
    	if (restrictedThisAppToWifi != null) {
    		float restrictedThisAppToWifiValue = mAdapter.getCommunityRestrictPercentage();
        	((PieChart) restrictedThisAppToWifi.findViewById(R.id.pie)).setValue(restrictedThisAppToWifiValue == noValue? noValue : restrictedThisAppToWifiValue / 100);
    		((TextView) restrictedThisAppToWifi.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(restrictedThisAppToWifiValue));
    	}

    	View uninstalledThisApp = findViewById(R.id.uninstalled_this_app);
    	if (uninstalledThisApp != null) {
    		float uninstalledThisAppValue = mAdapter.getCommunityUninstallPercentage();
        	((PieChart) uninstalledThisApp.findViewById(R.id.pie)).setValue(uninstalledThisAppValue == noValue? noValue : uninstalledThisAppValue / 100);
    		((TextView) uninstalledThisApp.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(uninstalledThisAppValue));
    	}
    }

	private void initNotificationDetails() {
		CheckBox shouldNotify = (CheckBox) findViewById(R.id.notify_checkbox);
		if (shouldNotify != null) {
			// The box mirrors the adapter's watchdog setting. Each toggle writes the new state
			// back and logs either notify or ignore.
			shouldNotify.setChecked(mAdapter.getShouldWatchForDataAbuse());
			shouldNotify.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mAdapter.setShouldWatchForDataAbuse(isChecked);
					if (isChecked) {
						UiEventLogger.trackUi(UiElement.APP_TRAFFIC_WATCHDOG, UiEvent.CUSTOM_ACTION, packageName, "notify");
					} else {
						UiEventLogger.trackUi(UiElement.APP_TRAFFIC_WATCHDOG, UiEvent.CUSTOM_ACTION, packageName, "ignore");
					}
				}
			});
		}
	}

	private void initGraph() {
    	BarGraph graph = (BarGraph) findViewById(R.id.graph);
		ArrayList<String> xValuesUnits = new ArrayList<String>();
		ArrayList<String> yValuesUnits = new ArrayList<String>();
		ArrayList<Float> values = new ArrayList<Float>();
		long maxValue = 0l;
		// The cast comes before the multiplication, so 10 * 1024 * 1024 * 1024 is computed as a
		// long. In int arithmetic that product would overflow.
		long minValue = (long) 10 * 1024 * 1024 * 1024;

		// The array length selects the bucketing: 7 entries are treated as days of a week, 24 as
		// hours of a day, and any other length as days of a month.
		long[] dailyDataUsage = mAdapter.getUsageStatistics();

		if (isPortarit()) {
			if (7 == dailyDataUsage.length) {
				xValuesUnits.add("Sun");
				xValuesUnits.add("Mon");
				xValuesUnits.add("Tue");
				xValuesUnits.add("Wed");
				xValuesUnits.add("Thu");
				xValuesUnits.add("Fri");
				xValuesUnits.add("Sat");
			}
			else if (24 == dailyDataUsage.length) {
				// In portrait layout the 24 hourly values are summed into 4 six-hour buckets, and
				// this regrouped array is what the graph receives.
				dailyDataUsage = sumUsageInGroups(dailyDataUsage, 6);

				xValuesUnits.add("0:00-5:00");
				xValuesUnits.add("6:00-11:00");
				xValuesUnits.add("12:00-17:00");
				xValuesUnits.add("18:00-23:00");
			}
			else {
				// Other lengths are grouped into sums of seven days. For example, 30 entries give
				// 4 bars, with the last two days folded into the fourth.
				dailyDataUsage = sumUsageInGroups(dailyDataUsage, 7);

				for (int i = 0; i < dailyDataUsage.length; i++) {
					xValuesUnits.add("Week " + (i + 1));
				}
			}	
		}
		else {
			if (7 == dailyDataUsage.length) {
				xValuesUnits.add("Sunday");
				xValuesUnits.add("Monday");
				xValuesUnits.add("Tuesday");
				xValuesUnits.add("Wednesday");
				xValuesUnits.add("Thursday");
				xValuesUnits.add("Friday");
				xValuesUnits.add("Saturday");
			}
			else if (24 == dailyDataUsage.length) {
				for (int i = 0; i < 24; i++) {
					xValuesUnits.add(i + ":00");
				}
			}
			else {
				for (int i = 0; i < dailyDataUsage.length; i++) {
					xValuesUnits.add("" + (i + 1));
				}
			}
		}
		
		for (int i = 0; i < dailyDataUsage.length; i++) {
			maxValue = Math.max(maxValue, dailyDataUsage[i]);
			minValue = Math.min(minValue, dailyDataUsage[i]);
		}

		if (maxValue > 0) {
			for (int i = 0; i < dailyDataUsage.length; i++) {
				long precent = (100 * dailyDataUsage[i]) / maxValue;
				values.add(precent / 100f);
			}

			yValuesUnits.add("0KB");
			long yValuesSize = maxValue - minValue;
			for (int i = 1; i < 6; i++) {
				long yValue = (long)(yValuesSize * (i / 5f));
				String text = GUIUtils.getSizeStrFloatGraph(yValue);
				yValuesUnits.add(text);
			}

			// The graph is always given the possibly regrouped raw byte counts, so the result
			// depends only on the bucketing above.
			graph.setValues(Longs.asList(dailyDataUsage), true);
		}
		else {
			graph.setValues(Longs.asList(dailyDataUsage), true);
		}
	}

	/**
	 * Requires at least groupSize entries so that at least one bar exists before the leftovers are
	 * merged into the last one.
	 */
	private long[] sumUsageInGroups(long[] dailyDataUsage, int groupSize) {
		ArrayList<Long> data = new ArrayList<Long>();
		// Each bar holds the sum of groupSize consecutive entries. For example, 24 hourly values
		// with groupSize 6 give 4 six-hour totals.
		int barsCount = dailyDataUsage.length / groupSize; 
		for (int i = 0; i < barsCount; i++) {
			long sum = 0l;
			for (int j = 0; j < groupSize; j++) {
				sum += dailyDataUsage[i * groupSize + j];
			}
			data.add(sum);
		}

		// leftover entries that don't fill a whole group are added to the last bar
		int slack = dailyDataUsage.length - (dailyDataUsage.length % groupSize);
		long lastSum = data.get(data.size() - 1);
		for (int i = slack; i < dailyDataUsage.length; i++) {
			lastSum += dailyDataUsage[i];
		}

		// The last bar is replaced rather than appended to, so the number of bars stays length /
		// groupSize. For example, 30 entries with groupSize 7 give 4 bars.
		data.remove(data.size() - 1);
		data.add(lastSum);

		long[] summed = new long[data.size()];
		for (int i = 0; i < data.size(); i++) {
			summed[i] = data.get(i);
		}

		return summed;
	}

	/**
	 * Orientation is inferred from the inflated layout. Only the portrait layout is assumed to
	 * contain the date view.
	 */
	private boolean isPortarit() {
		return (null != findViewById(R.id.date));
	}

	/**
	 * returns the text to use when the user requests to share.
	 */
	public String getShareText() {
		String appName = mAdapter.getAppFriendlyName();
		long used = mAdapter.getMobileBytesUsed();
		String usedStr = GUIUtils.getSizeStr(used);
		
		// The format string receives the friendly name and the formatted mobile byte total, in
		// that order.
		return String.format(getString(R.string.app_profile_screen_share_text), appName, usedStr);				
	}

	/**
	 * A Parcelable snapshot of the adapter's summary values, so they can be passed in an Intent or
	 * Bundle.
	 */
	public static class AppProfileDetails implements Parcelable {
		public String mAppFriendlyName;
		public String mAppPackageName;
		public int mIconId;
		public int mMeltelioRating;
		public int mCommunityAverageDailyBytes;
		public int mCommunityRestrictPercentage;
		public int mCommunityUninstallPercentage;
		public int mCommunityIgnorePercentage;
		public boolean mIsRestrictedToWifi;
		
		public AppProfileDetails(AppProfileScreenAdapterInterface adapter) {
			mAppFriendlyName = adapter.getAppFriendlyName();
			mAppPackageName = adapter.getAppPackageName();
			// The icon is always the launcher icon resource, not one taken from the adapter.
			mIconId = R.drawable.launcher_icon;
			mMeltelioRating = adapter.getMeltelioRating();
			mCommunityAverageDailyBytes = adapter.getCommunityAverageDailyBytes();
			mCommunityRestrictPercentage = adapter.getCommunityRestrictPercentage();
			mCommunityUninstallPercentage = adapter.getCommunityUninstallPercentage();
			mCommunityIgnorePercentage = adapter.getCommunityIgnorePercentage();
			mIsRestrictedToWifi = adapter.isRestrictedToWifi();
		}

		@Override
		public int describeContents() {
		    return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
		    // Fields are written in a fixed order, and the Parcel constructor below must read them
		    // back in exactly this order. Adding a field means changing both places.
		    out.writeString(mAppFriendlyName);
		    out.writeString(mAppPackageName);
		    out.writeInt(mIconId);
		    out.writeInt(mMeltelioRating);
		    out.writeInt(mCommunityAverageDailyBytes);
		    out.writeInt(mCommunityRestrictPercentage);
		    out.writeInt(mCommunityUninstallPercentage);
		    out.writeInt(mCommunityIgnorePercentage);
		    // Parcel has no boolean write here, so the flag travels as 1 or 0 and is read back as
		    // true only for 1.
		    out.writeInt(mIsRestrictedToWifi ? 1 : 0);
		}

		private AppProfileDetails(Parcel in) {
		    mAppFriendlyName = in.readString();
		    mAppPackageName = in.readString();
		    mIconId = in.readInt();
		    mMeltelioRating = in.readInt();
		    mCommunityAverageDailyBytes = in.readInt();
		    mCommunityRestrictPercentage = in.readInt();
		    mCommunityUninstallPercentage = in.readInt();
		    mCommunityIgnorePercentage = in.readInt();
		    mIsRestrictedToWifi = in.readInt() == 1;
		}

		/**
		 * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel,
		 * so it must stay public, static and named this way.
		 */
		public static final Parcelable.Creator<AppProfileDetails> CREATOR
		        = new Parcelable.Creator<AppProfileDetails>() {
		    public AppProfileDetails createFromParcel(Parcel in) {
		        return new AppProfileDetails(in);
		    }

		    public AppProfileDetails[] newArray(int size) {
		        return new AppProfileDetails[size];
		    }
		};
	}
}
