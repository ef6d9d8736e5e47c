/*
 * Shows a data-usage profile for the app whose package name arrives in the launch intent. On each
 * resume it restores the saved time frame, creates the adapter or retargets the existing one, and
 * then does one of two things. If the adapter has no profile, it shows a spinner and finishes a
 * few seconds later. Otherwise it fills the header, summary, action buttons, usage details, graph,
 * community figures and notification checkbox from the adapter. Picking a new time frame in the
 * "more" dialog persists it and re-runs the same init methods, while tests can inject an adapter
 * and skip the UI filling. The nested Parcelable copies a few adapter values into a flat object.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.primitives.Longs;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UnusedAppProfileScreenActivity extends ActivityWithOptionsMenu {


    /**
     * Intent extra read on every resume; its value is passed to the adapter unchanged, so a
     * missing extra gives a null package name.
     */
    public static final String PACKAGE_NAME_EXTRA = "package_name";
    public static final String EXTRA_APP_PROFILE = "app_profile";
    /**
     * Milliseconds the no-profile spinner stays up before the toast and finish.
     */
    private static final int TOAST_AND_FINISH_DELAY_AFTER_ERROR = 3000;
    private String packageName;
    /**
     * Set only by finishForNoAppProfile and cleared by startTestingMode, so tests can check
     * whether the no-profile path ran.
     */
    private boolean mFinishExplicitlyCalled = false;



    /**
     * Must be called before onResume to take effect; with testingMode set, onResume still builds
     * or retargets the adapter and runs the missing-profile check, but fills no views.
     */
    public void startTestingMode()
    {
        testingMode = true;
        mFinishExplicitlyCalled = false;
    }

    /**
     * An adapter set here before the first resume is kept, because onResume only creates one when
     * the field is null.
     */
    public void setAdapterForTests(AppProfileScreenAdapterInterface adapter)
    {
        mAdapter = adapter;
    }

    public boolean finishExplicitlyCalled()
    {
        return mFinishExplicitlyCalled;
    }


    /**
     * Only inflates the layout; all data-dependent setup happens in onResume, so each return to
     * the screen reloads it.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unused_app_profile);
    }

    /**
     * Created lazily on the first resume and reused afterwards; every init method reads from it.
     */
    private AppProfileScreenAdapterInterface mAdapter;

    public void onResume()
    {
        super.onResume();

        // Re-read on each resume, so a frame chosen in the dialog and saved to the preference
        // survives leaving and returning.
        mTimeFrame = restoreTimeFrame();
        packageName = getIntent().getStringExtra(PACKAGE_NAME_EXTRA);

        Logger.i("packageName=" + packageName);
        if(mAdapter == null)
        {
            mAdapter = new AppProfileScreenAdapter(this, mTimeFrame,packageName, null);
        }
        else
        {
            mAdapter.changeTimeFrame(mTimeFrame);
        }

        // Runs on every resume, before the missing-profile check below.
        mAdapter.refreshService();

        if(mAdapter.appProfileMissing())
        {
            Logger.i("No app profile for packageName=" +packageName);
            UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, "No app profile for packageName=" +packageName);
            // The return skips all view setup, so the activity stays on the bare layout until the
            // delayed finish.
            finishForNoAppProfile();
            return;
        } else
        {
            // In testing mode none of the view setup or the ENTERED_SCREEN event runs.
            if(!testingMode)
            {
            UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.ENTERED_SCREEN, packageName);
            // Action bar first, so the date view that isPortarit checks has been handled;
            // initDetails also draws the graph.
            initActionBar();
            initSummary();
            initActionButtons();
            initDetails();

            initSocialDetails();
            initNotificationDetails();
            // Only the presence of the watchdog's extra matters here, not its value.
            if(getIntent().hasExtra(AppTrafficWatchdog.NAME_EXTRA))
            {
                TipManager tm = new TipManager(this);
                tm.displayTipIfNeeded(Tip.APP_TRAFFIC_WATCHDOG_TIP);
            }
            }

        }

    }

    /**
     * Marks the explicit finish before starting the delayed spinner, so the flag is already set
     * when onResume returns.
     */
    private void finishForNoAppProfile() {

        mFinishExplicitlyCalled = true;
        finishWithProgressDialog();

    }



    /**
     * Runs after the spinner delay: logs the toast event, shows the no-profile toast and closes
     * the activity.
     */
    private void finishAndShowFeedback() {
        UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.SENT_TOAST, packageName);
        Toast.makeText(this, R.string.old_no_profile_for_app_toast, Toast.LENGTH_LONG).show();
        finish();
    }

    private void finishWithProgressDialog() {



        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        // Non-cancelable, so the user cannot close the spinner during the wait; only the timer
        // callback dismisses it.
        pd.setCancelable(false);  //don't allow user to close the dialog
        pd.setTitle(R.string.old_no_profile_for_app_progress_title);
        pd.setMessage(getString(R.string.old_no_profile_for_app_progress_message));
        pd.show();

        // A java.util.Timer runs its task on its own background thread, which is why the body hops
        // back with runOnUiThread.
        Timer progressTimer = new Timer();
        progressTimer.schedule(
          new TimerTask() {
              @Override
              public void run() {
                  // Dismissing the dialog, showing the toast and calling finish all touch the UI,
                  // so they run on the main thread.
                  runOnUiThread(new Runnable() {
                      public void run()
                      {
                          // Any exception here is swallowed, so the delayed step cannot crash the
                          // app even if the activity has already left the screen.
                          try
                          {
                              pd.dismiss();
                              finishAndShowFeedback();
                          } catch(Exception e)
                          {

                          }
                      }
                  });

              }
          }, TOAST_AND_FINISH_DELAY_AFTER_ERROR
        );

    }

    /**
     * LEFT_SCREEN is logged on every pause, including after the no-profile path and in testing
     * mode, while ENTERED_SCREEN is logged only when the screen is filled.
     */
    public void onPause()
    {
        super.onPause();
        UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.LEFT_SCREEN, packageName);
    }

    /**
     * Maps the stored int: 0 gives DAILY, 1 gives WEEKLY, 2 gives MONTHLY, and any other value
     * falls back to MONTHLY. The time-frame dialog writes the value as timeFrame.ordinal(), so
     * this switch must stay in step with TimeFrame's declaration order.
     */
    private TimeFrame restoreTimeFrame() {
        int timeFrame = Pref.getPrefInt(getBaseContext(), "time_frame");
        TimeFrame frame;
        switch (timeFrame) {
            case 0:
                frame = TimeFrame.DAILY;
                break;
            case 1:
                frame = TimeFrame.WEEKLY;
                break;
            case 2:
                frame = TimeFrame.MONTHLY;
                break;
            default:
                frame = TimeFrame.MONTHLY;
        }
        return frame;
    }

    /**
     * Each view is looked up and skipped when absent, because the layout in use may not contain
     * it; isPortarit treats the date view's presence as the portrait sign.
     */
    private void initActionBar() {
        TextView date = (TextView) findViewById(R.id.date);
        if (date != null) {
            date.setText(GUIUtils.getHeaderDate(mTimeFrame));
        }
        Button share = (Button) findViewById(R.id.share);
        if (share != null) {
            // Gives the share button separate normal and pressed drawables.
            GUIUtils.setButtonStates(share, R.drawable.old_header_button,  R.drawable.old_header_button_pressed);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }

        // The "more" button opens a single-choice dialog for switching the time frame.
        Button more = (Button) findViewById(R.id.more);
        if (more != null) {
            GUIUtils.setButtonStates(more, R.drawable.old_more_button,  R.drawable.old_more_button);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnusedAppProfileScreenActivity.this);

                    builder.setTitle(R.string.old_show_apps_by);
                    // Preselects the row matching the current frame using the same order as
                    // restoreTimeFrame; for example, WEEKLY highlights row 1, and any other frame
                    // falls back to row 0.
                    int selected = 0;
                    if(TimeFrame.WEEKLY == mTimeFrame) {
                        selected = 1;
                    } else if(TimeFrame.MONTHLY == mTimeFrame) {
                        selected = 2;
                    }
                    builder.setSingleChoiceItems(R.array.old_sort_times, selected, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts from the current frame, so an index outside 0 to 2 leaves it
                            // unchanged and nothing reloads.
                            TimeFrame timeFrame = mTimeFrame;
                            switch (which){
                                case 0:
                                    timeFrame = TimeFrame.DAILY;
                                    break;
                                case 1:
                                    timeFrame = TimeFrame.WEEKLY;
                                    break;
                                case 2:
                                    timeFrame = TimeFrame.MONTHLY;
                                    break;
                            }

                            // Choosing the row already selected only dismisses the dialog, with no
                            // reload or preference write.
                            if(timeFrame != mTimeFrame) {
                                mTimeFrame = timeFrame;
                                // The adapter switches frame first so the init calls below read
                                // data for the new frame. The notification checkbox is not
                                // refreshed here.
                                mAdapter.changeTimeFrame(mTimeFrame);
                                initActionBar();
                                initSummary();
                                initActionButtons();
                                initDetails();
                                initSocialDetails();
                                // Stored as the ordinal so the next onResume restores it through
                                // restoreTimeFrame.
                                Pref.setPrefInt(getBaseContext(), "time_frame",timeFrame.ordinal());
                                UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.SWITCHED_TIME_FRAME, packageName, mTimeFrame.toString());
                            }

                             // Dismisses after any tap on a row, whether or not the frame changed.
                             dialog.dismiss();
                        }
                    });

                    // The listener is empty; an AlertDialog button dismisses the dialog on its
                    // own, leaving the frame unchanged.
                    builder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                }
            });
        }
    }

    /**
     * Shares the text built by getShareText together with the adapter's public id suffix.
     */
    private void onShare() {
        ShareUtils.share(this, getShareText(), mAdapter.getPublicIdSuffix());
    }

    private void initSummary() {
        TextView appName = (TextView) findViewById(R.id.app_name);
        if(appName != null) {
            appName.setText(mAdapter.getAppFriendlyName());
        }

        ImageView dataHogerValue = (ImageView) findViewById(R.id.datahogger_value);
        if(dataHogerValue != null) {
            // Integer math maps the 0-100 rating onto marker indices 0 to 11. For example, a
            // rating of 50 gives 50*11/100 = 5, and a rating of 100 gives 11, so twelve marker
            // drawables cover the full range.
            int totalSteps = 11; // maps the 0-100 rating onto the marker drawables
            int markerIndex = mAdapter.getMeltelioRating()*totalSteps/100;

            // Looks the drawable up by name; Resources.getIdentifier returns 0 when no drawable
            // has that name, for example when the rating falls outside 0 to 100.
            int markerResId = getResources().getIdentifier("datahoger_marker_" + markerIndex,"drawable", getPackageName());
            Logger.i("mAdapter.getMeltelioRating()=" + mAdapter.getMeltelioRating() + ", "+"markerIndex=" + markerIndex);
            dataHogerValue.setImageResource(markerResId);
        }

        ImageView icon = (ImageView) findViewById(R.id.icon);
        if(icon != null) {
            icon.setImageDrawable(mAdapter.getIcon());
        }
    }

    /**
     * Called again after each wifi toggle so the button's label and click listener flip to the
     * opposite action.
     */
    private void initActionButtons() {

        Button wifiOnly = (Button) findViewById(R.id.wifi_only);
        final TipManager tm = new TipManager(this);

        if(wifiOnly != null) {
            GUIUtils.setButtonStates(wifiOnly, R.drawable.old_action_button, R.drawable.old_action_button_pressed);
            // The button shows the action that would change the current state: "not wifi only"
            // while restricted, "wifi only" otherwise.
            if(mAdapter.isRestrictedToWifi()) {
                wifiOnly.setText(R.string.old_not_wifi_only);
                wifiOnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lifts the restriction, then rebuilds the buttons so the next tap
                        // restricts again.
                        mAdapter.unrestrictToWifi();
                        initActionButtons();
                        UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, packageName, "allow");
                        Toast.makeText(getApplicationContext(), R.string.old_allow_on_mobile_explanation,
                          Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                wifiOnly.setText(R.string.old_wifi_only);
                wifiOnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tip check runs before the restriction is applied; markAppBlocked
                        // then records the block at most once per activity instance.
                        tm.displayTipIfNeeded(Tip.RESTRICT_TO_WIFI_TIP);
                        mAdapter.restrictToWifi();
                        markAppBlocked();
                        initActionButtons();
                        UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, packageName, "restrict");
                        Toast.makeText(getApplicationContext(), R.string.old_restrict_to_wifi_explanation,
                          Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        Button uninstall = (Button) findViewById(R.id.uninstall);
        if(uninstall != null) {
            GUIUtils.setButtonStates(uninstall, R.drawable.old_action_button, R.drawable.old_action_button_pressed);
            uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The uninstall event is logged only when the uninstall call returns without
                    // throwing; any exception is logged and swallowed.
                    try{
                        mAdapter.uninstall();
                        UiEventLogger.trackUi(UiElement.APP_PROFILE_SCREEN, UiEvent.CUSTOM_ACTION, packageName, "uninstall");
                    } catch(Exception e) { // we must prevent it from crashing
                        Logger.w("Error while uninstalling!");
                    }
                }
            });
        }

        // Hides the whole action row when the adapter says the app can be neither restricted nor
        // installed. Nothing here makes the row visible again.
        if((mAdapter != null) && !mAdapter.isRestrictableOrInstallable()) {
            View actionButtons = findViewById(R.id.action_buttons);
            if(actionButtons != null) {
                actionButtons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Guards markAppBlocked so the feedback preferences are updated at most once per activity
     * instance, however often the user restricts and unrestricts.
     */
    private boolean markedApplicationBlocked = false;




    private void markAppBlocked() {
        if(!markedApplicationBlocked) {
            FeedbackInfoUpdaterSharedPreferences.create(this).markAppBlocked();
            markedApplicationBlocked = true;
        }

    }

    /**
     * Fills three label/you/average rows, then redraws the graph, so a frame change updates both.
     * In the first row the community column is a plain dash.
     */
    private void initDetails() {
        String timeframe = GUIUtils.getInStringByTimeFrame(mTimeFrame);
        View dataUsedIn = findViewById(R.id.data_used_in);
        if(dataUsedIn != null) {
            ((TextView) dataUsedIn.findViewById(R.id.label)).setText(getString(R.string.old_data_used) + " "+ timeframe);
            ((TextView) dataUsedIn.findViewById(R.id.you)).setText(GUIUtils.getSizeStr(mAdapter.getMobileBytesUsed()));
            ((TextView) dataUsedIn.findViewById(R.id.average)).setText("-");
        }

        View avgMonthlyUsage = findViewById(R.id.avg_monthly_usage);
        if(avgMonthlyUsage != null) {
            // Defaults to the monthly word; weekly and daily replace it, and the label joins three
            // strings with spaces.
            String timeFrameText = getString(R.string.old__monthly);
            if(TimeFrame.WEEKLY == mTimeFrame) {
                timeFrameText = getString(R.string.old__weekly);
            } else if(TimeFrame.DAILY == mTimeFrame) {
                timeFrameText = getString(R.string.old__daily);
            }
            ((TextView) avgMonthlyUsage.findViewById(R.id.label)).setText(getString(R.string.old__average) + " "+ timeFrameText +" "+ getString(R.string.old_usage));
            ((TextView) avgMonthlyUsage.findViewById(R.id.you)).setText(GUIUtils.getSizeStr(mAdapter.getAverageDailyBytes()));
            ((TextView) avgMonthlyUsage.findViewById(R.id.average)).setText(GUIUtils.getSizeStr(mAdapter.getCommunityAverageDailyBytes()));
        }

        View precentOfDataUsedIn = findViewById(R.id.precent_of_data_used_in);
        if(precentOfDataUsedIn != null) {
            ((TextView) precentOfDataUsedIn.findViewById(R.id.label)).setText(getString(R.string.old_precent_of_data_used)+ " " + timeframe);
            ((TextView) precentOfDataUsedIn.findViewById(R.id.you)).setText(GUIUtils.getPercentageString(mAdapter.getPercentageOfTotalDataPlan()));
            ((TextView) precentOfDataUsedIn.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(mAdapter.getCommunityPercentageOfTotalDataPlan()));
        }

        // The graph is drawn from here, so each call to initDetails also redraws it.
        initGraph();
    }

    /**
     * A value of -1 goes to the pie unscaled, and any other percentage is divided by 100 into a
     * fraction; for example, 25 becomes 0.25. The text column gets the raw value in both cases.
     */
    private void initSocialDetails() {
        View restrictedThisAppToWifi = findViewById(R.id.restricted_this_app_to_wifi);
        if(restrictedThisAppToWifi != null) {
            float restrictedThisAppToWifiValue = mAdapter.getCommunityRestrictPercentage();
            ((PieChart) restrictedThisAppToWifi.findViewById(R.id.pie)).setValue((restrictedThisAppToWifiValue == -1 ? -1 : restrictedThisAppToWifiValue/100 ));
            ((TextView) restrictedThisAppToWifi.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(restrictedThisAppToWifiValue));
        }

        View uninstalledThisApp = findViewById(R.id.uninstalled_this_app);
        if(uninstalledThisApp != null) {
            float uninstalledThisAppValue = mAdapter.getCommunityUninstallPercentage();
            ((PieChart) uninstalledThisApp.findViewById(R.id.pie)).setValue(uninstalledThisAppValue != -1 ? uninstalledThisAppValue/100 : -1);
            ((TextView) uninstalledThisApp.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(uninstalledThisAppValue));
        }
    }

    /**
     * Runs only from onResume, not after a time-frame change.
     */
    private void initNotificationDetails() {
        CheckBox shouldNotify = (CheckBox)findViewById(R.id.notify_checkbox);
        if(shouldNotify != null) {
            boolean shouldWatch = mAdapter.getShouldWatchForDataAbuse();
            // The state is set before this call's listener is attached, so this call's listener
            // does not react to the initial value.
            shouldNotify.setChecked(shouldWatch);

            shouldNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is written through the adapter at once and logged under the
                    // watchdog element as "notify" or "ignore".
                    mAdapter.setShouldWatchForDataAbuse(isChecked);
                    if(isChecked) {
                        UiEventLogger.trackUi(UiElement.APP_TRAFFIC_WATCHDOG, UiEvent.CUSTOM_ACTION, packageName, "notify");
                    } else {
                        UiEventLogger.trackUi(UiElement.APP_TRAFFIC_WATCHDOG, UiEvent.CUSTOM_ACTION, packageName, "ignore");
                    }
                }
            });
        }
    }

    /**
     * Array length picks the labelling: 7 entries are weekdays, 24 are hours, and any other length
     * is treated as days. In portrait, hours are summed into 6-hour bars and days into 7-day bars.
     */
    private void initGraph() {
        BarGraph graph = (BarGraph) findViewById(R.id.graph);
        ArrayList<String> xValuesUnits = new ArrayList<String>();
        ArrayList<String> yValuesUnits = new ArrayList<String>();
        ArrayList<Float> values = new ArrayList<Float>();

        long maxValue = 0;
        // Starts at 10 GB (10 * 1024^3 bytes), so any value below that becomes the minimum.
        long minValue = 10737418240L; // 10 GB
        long[] dailyDataUsage = mAdapter.getUsageStatistics();
        // Portrait is inferred from the layout, so a layout change that adds or drops the date
        // view changes the grouping.
        if(this.isPortarit()) {
            if( 7 == dailyDataUsage.length) {
                xValuesUnits.add("Sun");
                xValuesUnits.add("Mon");
                xValuesUnits.add("Tue");
                xValuesUnits.add("Wed");
                xValuesUnits.add("Thu");
                xValuesUnits.add("Fri");
                xValuesUnits.add("Sat");
            } else if( 24 == dailyDataUsage.length) {
                // 24 hourly values become four bars of six hours each.
                dailyDataUsage =  sumUsageInGroups(dailyDataUsage, 6);
                xValuesUnits.add("0:00-5:00");
                xValuesUnits.add("6:00-11:00");
                xValuesUnits.add("12:00-17:00");
                xValuesUnits.add("18:00-23:00");
            } else {
                // For example, 30 daily values give four bars labelled Week 1 to Week 4, with the
                // last bar holding days 21 to 29. Fewer than 7 entries cannot be grouped, because
                // sumUsageInGroups needs at least one full group.
                dailyDataUsage =  sumUsageInGroups(dailyDataUsage,7);
                for(int i = 0; i < dailyDataUsage.length; i++) {
                    xValuesUnits.add("Week "+(i+1));
                }
            }

        } else {
            // Landscape keeps full resolution, with one label per entry.
            if( 7 == dailyDataUsage.length) {
                xValuesUnits.add("Sunday");
                xValuesUnits.add("Monday");
                xValuesUnits.add("Tuesday");
                xValuesUnits.add("Wednesday");
                xValuesUnits.add("Thursday");
                xValuesUnits.add("Friday");
                xValuesUnits.add("Saturday");

            } else if( 24 == dailyDataUsage.length) {
                for(int i = 0; i < 24; i++) {
                    xValuesUnits.add(i +":00");
                }
            } else {
                for(int i = 0; i < dailyDataUsage.length; i++) {
                    xValuesUnits.add(""+(i+1));
                }
            }
        }


        // Max and min are taken after any grouping, so they describe the bars actually drawn.
        for(int i = 0; i < dailyDataUsage.length; i++) {
            maxValue = Math.max(maxValue, dailyDataUsage[i]);
            minValue = Math.min(minValue, dailyDataUsage[i]);
        }

        // With all-zero usage the normalised values and y labels stay empty.
        if(0 < maxValue) {
            for(int i = 0; i < dailyDataUsage.length; i++) {
                // Each bar's percentage of the tallest bar is scaled into 0 to 1; for example, 300
                // out of a maximum of 600 gives 0.5.
                values.add((float)(GUIUtils.percentage( dailyDataUsage[i], maxValue)/100.0));
            }
            yValuesUnits.add("0KB"); // this will make sure we have interval 0 always on the y axis
            // The range from min to max is split into five steps. For example, a min of 100 MB and
            // a max of 600 MB give labels at 100, 200, 300, 400 and 500 MB after "0KB".
            long yValuesSize = maxValue - minValue;
            for(int i = 1; i < 6; i++) {

                long v = (long) (yValuesSize *(i/5.0f));
                String text = GUIUtils.getSizeStrFloatGraph(v);
                yValuesUnits.add(text);
            }
        }
        // The graph receives the byte values after any portrait grouping.
        graph.setValues(Longs.asList(dailyDataUsage), true);
    }


    /**
     * Sums each run of groupSize entries into one bar and folds any leftover entries into
     * the last bar. For example, 30 daily values with 7 per bar give bars of days 0-6, 7-13 and
     * 14-20, and a last bar of days 21-29. 24 hourly values with 6 per bar give four even bars.
     */
    private long [] sumUsageInGroups(long dailyDataUsage[], int groupSize) {
        ArrayList<Long> data = new ArrayList<Long>();

        // Integer division drops the remainder, which is folded in below. A length shorter than
        // groupSize gives no bars, and data.get(-1) then throws.
        int bars = dailyDataUsage.length/groupSize;
        for(int i = 0; i < bars; i++) {
            long sum  = 0;
            for(int j = 0; j < groupSize; j++) {
                sum += dailyDataUsage[(i*groupSize)+j];
            }
            data.add(sum);
        }

        //last bar
        int startLastBar = dailyDataUsage.length - dailyDataUsage.length % groupSize;
        // The last full bar is replaced by itself plus the remainder, so the bar count stays
        // length/groupSize.
        long lastBar = data.get(data.size()-1);
        for(int i = startLastBar; i < dailyDataUsage.length; i++) {
            lastBar += dailyDataUsage[i];
        }
        // Swaps the last full bar for the total that includes the remainder.
        data.remove(data.size()-1);
        data.add(lastBar);

        // Unboxes the list into a plain array for the caller.
        long result[] = new long[data.size()];
        for(int i = 0 ; i < data.size(); i++) {
            result[i] = data.get(i);
        }
        return result;
    }



    /**
     * Treats the date view's presence as the sign of the portrait layout.
     */
    private boolean isPortarit()
    {
        return findViewById(R.id.date) != null;
    }

    /**
     * Shared by all init methods; set in onResume and replaced by the time-frame dialog.
     */
    private TimeFrame mTimeFrame;
    /**
     * Set only by startTestingMode; while true, onResume skips all view setup.
     */
    private boolean testingMode = false;

    /**
     * Copies selected adapter values into public fields for parceling. The icon id is always the
     * launcher icon, not anything taken from the adapter.
     */
    public static class AppProfileDetails implements Parcelable {

        public AppProfileDetails(AppProfileScreenAdapterInterface data)
        {
            mAppFriendlyName = data.getAppFriendlyName() ;
            mAppPackageName =   data.getAppPackageName();
            mIconId= R.drawable.launcher_icon;
            mMeltelioRating= data.getMeltelioRating();
            mCommunityAverageDailyBytes =   data.getCommunityAverageDailyBytes();
            mCommunityRestrictPercentage =   data.getCommunityRestrictPercentage();
            mCommunityUninstallPercentage =   data.getCommunityUninstallPercentage();
            mCommunityIgnorePercentage =   data.getCommunityIgnorePercentage();
            mIsRestrictedToWifi =   data.isRestrictedToWifi();

        }



        public int mIconId;
        public String mAppFriendlyName;
        public String mAppPackageName;
        public int mMeltelioRating; // 0 - 100%
        public int mCommunityAverageDailyBytes;
        public int mCommunityRestrictPercentage;
        public int mCommunityUninstallPercentage;
        public int mCommunityIgnorePercentage;
        public boolean mIsRestrictedToWifi;


        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the private Parcel constructor field for
         * field, or values land in the wrong fields. The boolean is stored as 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(mAppFriendlyName) ;
            dest.writeString(mAppPackageName);
            dest.writeInt(mIconId);
            dest.writeInt(mMeltelioRating);
            dest.writeInt(mCommunityAverageDailyBytes);
            dest.writeInt(mCommunityRestrictPercentage);
            dest.writeInt(mCommunityUninstallPercentage);
            dest.writeInt(mCommunityIgnorePercentage);
            dest.writeInt(mIsRestrictedToWifi ?  1 : 0);
        }


        private AppProfileDetails(Parcel in)
        {
            mAppFriendlyName = in.readString() ;
            mAppPackageName = in.readString();
            mIconId=in.readInt();
            mMeltelioRating= in.readInt();
            mCommunityAverageDailyBytes = in.readInt();
            mCommunityRestrictPercentage = in.readInt();
            mCommunityUninstallPercentage = in.readInt();
            mCommunityIgnorePercentage = in.readInt();
            // Any stored value other than 1 reads back as false.
            mIsRestrictedToWifi = in.readInt() == 1;

        }

        /**
         * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<AppProfileDetails> CREATOR= new Parcelable.Creator<AppProfileDetails>(){

            @Override
            public AppProfileDetails createFromParcel(Parcel in) {
                return new AppProfileDetails(in);
            }

            @Override
            public AppProfileDetails[] newArray(int i) {
                // Returns an array of nulls of the requested size, as the Creator contract
                // expects.
                return new AppProfileDetails[i];
            }
        };

    }


    /**
     * Fills the share template with the app's friendly name and its mobile bytes formatted as a
     * size string, in that order.
     */
    public String getShareText() {
        String appName = mAdapter.getAppFriendlyName();
        long used = mAdapter.getMobileBytesUsed();
        String usedStr = GUIUtils.getSizeStr(used);
        return String.format(getString(R.string.old_app_profile_screen_share_text), appName, usedStr);
    }

}
