/*
 * Shows a summary of mobile data use for a daily, weekly or monthly time frame and sends taps on
 * its panels to other screens. onCreate restores the saved time frame, builds the overview and
 * introduction adapters and starts BackgroundService. onResume either opens the introduction
 * screen, or takes the adapter's default time frame, saves it, caches this cycle's usage and
 * redraws every panel. A timer then redraws once more on the UI thread after two seconds. Every
 * panel reads the shared fields mTimeFrame and mDataUsedInCurrentCycle, so both must be set before
 * any init method runs.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.io.Files;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.BaseLog;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.LocalCurrency;
import com.meltelio.android.onavoid.feedback.FeedbackInfoUpdaterSharedPreferences;
import com.meltelio.android.onavoid.gui.DeviceRegistrationDialog;
import com.meltelio.android.onavoid.gui.Pref;
import com.meltelio.android.onavoid.gui.RateUsDialog;
import com.meltelio.android.onavoid.gui.Tip;
import com.meltelio.android.onavoid.gui.TipManager;
import com.meltelio.android.onavoid.gui.adapter.ExtendRecommendDialoger;
import com.meltelio.android.onavoid.gui.adapter.IntroductionScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.NewInVerDialoger;
import com.meltelio.android.onavoid.gui.adapter.OverviewScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.IntroductionScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.OverviewScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.views.UsageProgressBar;
import com.meltelio.android.onavoid.service.BackgroundService;
import com.meltelio.android.onavoid.storage.database.UiEventTable;
import com.meltelio.android.onavoid.utils.InviteUtils;
import com.meltelio.android.onavoid.utils.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the overview screen. The adapter supplies every number it shows, and each init
 * method both fills a panel and reattaches that panel's click listener.
 */
@SuppressWarnings("UnusedDeclaration")
public class OverviewScreenActivity extends ActivityWithOptionsMenu {
    /**
     * Source of usage figures, plan data, blocking state and dialogs. It is first built in
     * onCreate with the restored time frame, and every panel queries it on each redraw.
     */
    private OverviewScreenAdapterInterface mAdapter;
    /**
     * Asked on every resume whether the introduction should be shown in place of this screen.
     */
    private IntroductionScreenAdapterInterface mIntroAdapter;
    /**
     * Replaced by setRefreshTask on each resume that gets past the introduction check. It drives
     * the one delayed redraw.
     */
    private Timer mUpdateTimer;
    /**
     * Usage for the current cycle, cached from the adapter after each time-frame change. The
     * summary views and the usage-profile click handler read this value, and a click with it at 0
     * opens the no-data screen.
     */
    private long mDataUsedInCurrentCycle;
    /**
     * Current time frame. Its ordinal is what the "time_frame" preference stores.
     */
    private TimeFrame mTimeFrame;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The log file name is refreshed only when logging is switched on.
        if (Logger.SHOULD_LOG) {
            BaseLog.updateLogFileName(this);
        }

        // Every view id that the init and show methods look up later must exist in this layout.
        setContentView(R.layout.unused_old_overview_screen_layout);

        // Restored first because the adapter on the next line is constructed with it.
        mTimeFrame = restoreTimeFrame();
        Logger.i("mTimeFrame=" + mTimeFrame);
        mAdapter = new OverviewScreenAdapter(this, mTimeFrame);
        mIntroAdapter = new IntroductionScreenAdapter(this);
        /**
         * Start service (the service will start if not already started).
         */
        startService(new Intent(this, BackgroundService.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the introduction is due, none of the refresh work below runs, so the panels are not
        // redrawn on this resume.
        if (mIntroAdapter.shouldPopupIntroduction()) {
            startActivity(new Intent(this, IntroductionScreenActivity.class));
        } else {
            // The adapter's default time frame replaces whatever was restored or picked earlier.
            // It is pushed into the adapter before usage is read, so getDataUsedInCurrentCycle
            // reflects the new frame.
            mTimeFrame = mAdapter.getDefaultTimeFrame();
            mAdapter.changeTimeFrame(mTimeFrame);
            mAdapter.refreshService();
            Logger.i("mTimeFrame=" + mTimeFrame);
            // Stores the ordinal. restoreTimeFrame maps 0, 1 and 2 to DAILY, WEEKLY and MONTHLY,
            // so the round trip holds only while the enum is declared in that order.
            Pref.setPrefInt(getBaseContext(), "time_frame", mTimeFrame.ordinal());
            mDataUsedInCurrentCycle = mAdapter.getDataUsedInCurrentCycle();
            RateUsDialog.create(this).showDialogIfAppropriate();

            // Show tips by time frame.
            switch (mTimeFrame) {
                case WEEKLY:
                    new TipManager(this).displayTipIfNeeded(Tip.WEEKLY_CAPPED_ROAMING_DATA_PLAN_TIP);
                    break;
                case DAILY:
                    new TipManager(this).displayTipIfNeeded(Tip.DAILY_CAPPED_ROAMING_DATA_PLAN_TIP);
                    break;
                default: break;
            }

            // Gives the UI event logger its table the first time it is needed, before the trackUi
            // call below.
            if(UiEventLogger.tableNotConfigured()) {
                UiEventLogger.configureTable(UiEventTable.getInstance(getApplicationContext()));
            }
            UiEventLogger.trackUi(UiEventLogger.UiElement.OVERVIEW_SCREEN, UiEventLogger.UiEvent.ENTERED_SCREEN);
            // Panels are drawn before the registration dialog appears and before the delayed
            // redraw is scheduled.
            redraw();
            showRegistrationProgressDialogIfNeeded();
            setRefreshTask();
            // Unlike the start in onCreate, this start carries the "RefreshDataPlan" extra set to
            // true on every resume.
            startService(new Intent(this, BackgroundService.class).putExtra("RefreshDataPlan", true));
            updateDataUsageWidget();
            Logger.i("Refresh to DataUsageWidget has been sent");
        }
    }

    /**
     * Rebuilds all six panels and reattaches their listeners. The time-frame dialog repeats the
     * first five of these calls but leaves out the bottom panel.
     */
    private void redraw() {
        initActionBar();
        initSummary();
        initDataPlanAdviceButton();
        initAppWatchButton();
        initUsageProfileButton();
        initBottomPanel();
    }

    /**
     * Runs the new-version dialog check first and then the extend-recommendation check.
     */
    private void showPostCarrierDialogs() {
        new NewInVerDialoger(this).showNewInVerDialogIfNecessary();
        new ExtendRecommendDialoger(this).showDialogIfNecessary();
    }

    /**
     * The adapter receives showPostCarrierDialogs as a callback. If the registration dialog
     * reports it should not show, the post-carrier dialogs run at once. show() is called in both
     * cases.
     */
    private void showRegistrationProgressDialogIfNeeded() {
        final DeviceRegistrationDialog deviceRegistrationDialog = mAdapter.deviceRegistrationDialog(this, new Runnable() {
            @Override
            public void run() {
                showPostCarrierDialogs();
            }
        });
        if (!deviceRegistrationDialog.popShouldShow()) {
            showPostCarrierDialogs();
        }
        deviceRegistrationDialog.show();
    }

    /**
     * Schedules a single TimerTask that fires 2000 ms later on the timer's own thread.
     * runOnUiThread moves the work to the UI thread because redraw touches views.
     */
    private void setRefreshTask() {
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.i("Updating counters...");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Recovers preconfigured data plans before redrawing, so the second draw
                        // can show them.
                        mAdapter.recoverPreconfiguredDataPlans();
                        Logger.w("Redrawing after delay...");
                        redraw();
                    }
                });
            }
        }, 2000L);
    }

    private void updateDataUsageWidget() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the ENTERED_SCREEN event logged in onResume.
        UiEventLogger.trackUi(UiEventLogger.UiElement.OVERVIEW_SCREEN, UiEventLogger.UiEvent.LEFT_SCREEN);
    }

    /**
     * Turns the stored preference int back into a time frame. Any value outside 0 to 2, for
     * example 7, falls through to MONTHLY, as does 2 itself.
     */
    private TimeFrame restoreTimeFrame() {
        TimeFrame timeFrame;
        int index = Pref.getPrefInt(getBaseContext(), "time_frame");

        switch (index) {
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
                timeFrame = TimeFrame.MONTHLY;
        }

        return timeFrame;
    }

    /**
     * Sets the header date for the current frame and wires the share button and the "more" button.
     * The "more" button opens a single-choice dialog for switching time frames.
     */
    private void initActionBar() {
        TextView textView = (TextView) findViewById(R.id.date);
        textView.setText(GUIUtils.getHeaderDate(mTimeFrame));

        Button button = (Button) findViewById(R.id.share);
        GUIUtils.setButtonStates(button, R.drawable.old_header_button, R.drawable.old_header_button_pressed);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        button = (Button) findViewById(R.id.more);
        GUIUtils.setButtonStates(button, R.drawable.old_more_button, R.drawable.old_more_button);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OverviewScreenActivity.this);
                builder.setTitle(R.string.old_show_apps_by);

                // List positions 0, 1 and 2 stand for daily, weekly and monthly. Daily keeps the
                // default of 0, and the click handler below decodes the same positions.
                int checkedItem = 0;
                Logger.i("mTimeFrame=" + mTimeFrame);
                if (TimeFrame.WEEKLY == mTimeFrame) {
                    checkedItem = 1;
                } else if (TimeFrame.MONTHLY == mTimeFrame) {
                    checkedItem = 2;
                }

                builder.setSingleChoiceItems(R.array.old_sort_times, checkedItem,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Starting from the current frame means an index outside 0 to 2
                                // leaves it unchanged, so the update block is skipped.
                                TimeFrame timeFrame = mTimeFrame;

                                switch (item) {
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

                                // Runs only on a real change. The order is: update the adapter,
                                // re-read usage for the new frame, then redraw the frame-dependent
                                // panels and save the ordinal. The bottom panel is not redrawn
                                // here.
                                if (timeFrame != mTimeFrame) {
                                    Logger.ifmt("mTimeFrame: %s => %s", mTimeFrame, timeFrame);
                                    mTimeFrame = timeFrame;
                                    mAdapter.changeTimeFrame(mTimeFrame);
                                    mDataUsedInCurrentCycle = mAdapter.getDataUsedInCurrentCycle();
                                    initActionBar();
                                    initSummary();
                                    initDataPlanAdviceButton();
                                    initAppWatchButton();
                                    initUsageProfileButton();
                                    Pref.setPrefInt(getBaseContext(), "time_frame", mTimeFrame.ordinal());
                                    UiEventLogger.trackUi(UiEventLogger.UiElement.OVERVIEW_SCREEN, UiEventLogger.UiEvent.SWITCHED_TIME_FRAME, mTimeFrame.toString());
                                }

                                // The dialog closes after any pick, whether or not the frame
                                // changed.
                                dialog.dismiss();
                            }
                        });

                // Cancel does nothing of its own; AlertDialog closes itself after a button is
                // pressed.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
        });
    }

    private void onShare() {
        ShareUtils.share(OverviewScreenActivity.this, getShareText(), mAdapter.getPublicIdSuffix());
    }

    /**
     * The checks run in a fixed order. Blocked data wins over everything. A missing plan then
     * picks the domestic or roaming setup view. A cap other than -1 shows the progress bar, and a
     * cap of -1 means unlimited. For example, roaming with a plan whose cap is -1 reaches
     * showUnlimitedRoamingDataUse.
     */
    private void initSummary() {
        boolean isRoaming = mAdapter.isRoaming();
        LegacyDataPlan activeDataPlan = mAdapter.getActiveDataPlan(isRoaming);

        if (mAdapter.isMobileDataBlocked()) {
            showMobileDataBlocked();
        } else if (!isRoaming && null == activeDataPlan) {
            showDomesticWithUnknownDataPlan();
        } else if (isRoaming && null == activeDataPlan) {
            showRoamingWithUnknownDataPlan();
        } else if (mAdapter.getActiveDataPlanCap(activeDataPlan) != -1L) {
            showDataUseProgressBar(activeDataPlan);
        } else if (isRoaming) {
            showUnlimitedRoamingDataUse();
        } else {
            showUnlimitedDomesticDataUse();
        }
    }

    /**
     * Each show method sets its own set of the six summary containers to visible and hides the
     * rest, so whichever one ran last decides the layout. Here only the blocked view is visible,
     * on a red panel.
     */
    private void showMobileDataBlocked() {
        findViewById(R.id.summary).setVisibility(View.GONE);
        findViewById(R.id.smily_flag).setVisibility(View.GONE);
        findViewById(R.id.summary_empty).setVisibility(View.GONE);
        findViewById(R.id.summary_blocked).setVisibility(View.VISIBLE);
        findViewById(R.id.summary_domestic_unlimited).setVisibility(View.GONE);
        findViewById(R.id.summary_roaming_unlimited).setVisibility(View.GONE);

        View topPanel = findViewById(R.id.top_panel);
        topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg_red);

        Button button = (Button) findViewById(R.id.unblock);
        GUIUtils.setButtonStates(button, R.drawable.old_gray_button_big, R.drawable.old_gray_button_big_pressed);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unblocks through the adapter and then re-runs initSummary, so the layout
                // switches without a full redraw.
                mAdapter.unblockMobileData();
                initSummary();
            }
        });
    }

    /**
     * The label uses the device calendar's current month whatever time frame is selected. The
     * setup button opens the data-plan choice screen.
     */
    private void showDomesticWithUnknownDataPlan() {
        findViewById(R.id.summary).setVisibility(View.GONE);
        findViewById(R.id.smily_flag).setVisibility(View.GONE);
        findViewById(R.id.summary_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.summary_blocked).setVisibility(View.GONE);
        findViewById(R.id.summary_domestic_unlimited).setVisibility(View.GONE);
        findViewById(R.id.summary_roaming_unlimited).setVisibility(View.GONE);

        View topPanel = findViewById(R.id.top_panel);
        topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0), and it is passed to getMonthStr as it is.
        int monthOfYear = calendar.get(Calendar.MONTH);
        String monthStr = GUIUtils.getMonthStr(monthOfYear);

        TextView textView = (TextView) findViewById(R.id.used_so_far_label);
        textView.setText(getString(R.string.old_used_in) + " " + monthStr
                + " " + getString(R.string.old_so_far));

        textView = (TextView) findViewById(R.id.used_so_far_value);
        textView.setText(GUIUtils.getSizeStr(mDataUsedInCurrentCycle));

        Button button = (Button) findViewById(R.id.setup_cap);
        GUIUtils.setButtonStates(button, R.drawable.old_overview_blue_button,
                R.drawable.old_overview_blue_button_pressed);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OverviewScreenActivity.this,
                        UnusedDataPlanChoiceScreenActivity.class));
            }
        });
    }

    /**
     * Matches the domestic setup view except for the button text and the target, which is the
     * roaming setup screen.
     */
    private void showRoamingWithUnknownDataPlan() {
        findViewById(R.id.summary).setVisibility(View.GONE);
        findViewById(R.id.smily_flag).setVisibility(View.GONE);
        findViewById(R.id.summary_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.summary_blocked).setVisibility(View.GONE);
        findViewById(R.id.summary_domestic_unlimited).setVisibility(View.GONE);
        findViewById(R.id.summary_roaming_unlimited).setVisibility(View.GONE);

        View topPanel = findViewById(R.id.top_panel);
        topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg);

        Calendar calendar = Calendar.getInstance();
        int monthOfYear = calendar.get(Calendar.MONTH);
        String monthStr = GUIUtils.getMonthStr(monthOfYear);

        TextView textView = (TextView) findViewById(R.id.used_so_far_label);
        textView.setText(getString(R.string.old_used_in) + " " + monthStr
                + " " + getString(R.string.old_so_far));

        textView = (TextView) findViewById(R.id.used_so_far_value);
        textView.setText(GUIUtils.getSizeStr(mDataUsedInCurrentCycle));

        Button button = (Button) findViewById(R.id.setup_cap);
        button.setText(R.string.old_setup_roaming_plan);
        GUIUtils.setButtonStates(button, R.drawable.old_overview_blue_button,
                R.drawable.old_overview_blue_button_pressed);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OverviewScreenActivity.this,
                        RoamingSetupScreenActivity.class));
            }
        });
    }

    /**
     * Shows only the cached usage inside the roaming-unlimited container.
     */
    private void showUnlimitedRoamingDataUse() {
        findViewById(R.id.summary).setVisibility(View.GONE);
        findViewById(R.id.smily_flag).setVisibility(View.GONE);
        findViewById(R.id.summary_empty).setVisibility(View.GONE);
        findViewById(R.id.summary_blocked).setVisibility(View.GONE);
        findViewById(R.id.summary_domestic_unlimited).setVisibility(View.GONE);
        findViewById(R.id.summary_roaming_unlimited).setVisibility(View.VISIBLE);

        View topPanel = findViewById(R.id.top_panel);
        topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg);

        TextView usedSoFar = (TextView) findViewById(R.id.roaming_mb);
        usedSoFar.setText(GUIUtils.getSizeStr(mDataUsedInCurrentCycle));
    }

    /**
     * For non-daily frames shows "Day X of N."; for the daily frame shows the header date instead,
     * all followed by the usage value.
     */
    private void showUnlimitedDomesticDataUse() {
        findViewById(R.id.summary).setVisibility(View.GONE);
        findViewById(R.id.smily_flag).setVisibility(View.GONE);
        findViewById(R.id.summary_empty).setVisibility(View.GONE);
        findViewById(R.id.summary_blocked).setVisibility(View.GONE);
        findViewById(R.id.summary_domestic_unlimited).setVisibility(View.VISIBLE);
        findViewById(R.id.summary_roaming_unlimited).setVisibility(View.GONE);

        View topPanel = findViewById(R.id.top_panel);
        topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg);

        // The three counter views are made visible first so that a switch back from daily restores
        // them. The daily branch below hides them again.
        findViewById(R.id.unlimited_current_day).setVisibility(View.VISIBLE);
        findViewById(R.id.unlimited_of).setVisibility(View.VISIBLE);
        findViewById(R.id.unlimited_total_days).setVisibility(View.VISIBLE);
        final TextView day = (TextView) findViewById(R.id.unlimited_current_day);
        final TextView totalDays = (TextView) findViewById(R.id.unlimited_total_days);
        final TextView dataUsed = (TextView) findViewById(R.id.unlimited_data_used);

        if (mTimeFrame != TimeFrame.DAILY) {
            final TextView text = (TextView) findViewById(R.id.unlimited_day_string);
            text.setText("Day");
            day.setText("" + mAdapter.getCurrentDayInCycle());
            totalDays.setText(mAdapter.getTotalDaysInCycle() + ".");
        } else {
            findViewById(R.id.unlimited_current_day).setVisibility(View.GONE);
            findViewById(R.id.unlimited_of).setVisibility(View.GONE);
            findViewById(R.id.unlimited_total_days).setVisibility(View.GONE);
            final TextView text = (TextView) findViewById(R.id.unlimited_day_string);
            text.setText(GUIUtils.getHeaderDate(mTimeFrame) + ".");
        }

        dataUsed.setText(GUIUtils.getSizeStr(mDataUsedInCurrentCycle));
    }

    /**
     * Draws the capped-plan summary. It fills the plan label, the day counter, the status face and
     * panel color, and the progress bar with its usage marker, and it may offer to block mobile
     * data.
     */
    private void showDataUseProgressBar(LegacyDataPlan activeDataPlan) {
        View topPanel = findViewById(R.id.top_panel);

        findViewById(R.id.summary).setVisibility(View.VISIBLE);
        findViewById(R.id.smily_flag).setVisibility(View.VISIBLE);
        findViewById(R.id.summary_empty).setVisibility(View.GONE);
        findViewById(R.id.summary_blocked).setVisibility(View.GONE);
        findViewById(R.id.summary_domestic_unlimited).setVisibility(View.GONE);
        findViewById(R.id.summary_roaming_unlimited).setVisibility(View.GONE);

        ImageView img = (ImageView) findViewById(R.id.roaming);
        img.setVisibility(mAdapter.isRoaming() ? View.VISIBLE : View.GONE);

        TextView textView = (TextView) findViewById(R.id.plan);
        String dataPlanSizeStr = GUIUtils.getSizeStr(mAdapter.getActiveDataPlanCap(activeDataPlan));
        float dataPlanCost = (float) mAdapter.getDataPlanCost();
        String currencySymbol = LocalCurrency.getLocalCurrencySymbol(this);
        // A cost of -1 or 0 shows only the plan size. Any other cost adds a slash, the local
        // currency symbol and the cost truncated to two decimals.
        if (dataPlanCost == -1.0 || dataPlanCost == 0) {
            textView.setText(dataPlanSizeStr);
        } else {
            String dataPlanCostString = "" + GUIUtils.getTruncFloat(dataPlanCost, 2);
            textView.setText(dataPlanSizeStr + "/" + currencySymbol + dataPlanCostString);
        }

        final TextView day = (TextView) findViewById(R.id.day);
        final TextView totalDays = (TextView) findViewById(R.id.total_days);

        // The daily frame hides "of" and the total and shows the current day followed by a period.
        // Other frames make the counter visible and show the day, "of" and the total.
        if (TimeFrame.DAILY == mTimeFrame) {
            findViewById(R.id.of).setVisibility(View.GONE);
            findViewById(R.id.total_days).setVisibility(View.GONE);
            day.setText(mAdapter.getCurrentDayInCycle() + ".");
        } else {
            findViewById(R.id.day_counter).setVisibility(View.VISIBLE);
            findViewById(R.id.of).setVisibility(View.VISIBLE);
            findViewById(R.id.total_days).setVisibility(View.VISIBLE);
            day.setText("" + mAdapter.getCurrentDayInCycle());
            totalDays.setText(mAdapter.getTotalDaysInCycle() + ".");
        }

        ImageView smily = (ImageView) findViewById(R.id.smily);
        long used = mDataUsedInCurrentCycle;
        long total = mAdapter.getActiveDataPlanCap(activeDataPlan);
        long predicted = mAdapter.getPredictedUsage();
        Logger.w("used=" + used + ", total=" + total + ", predicted=" + predicted);
        // The usage ratio against the cap chooses the face and panel color. At 60 or below they
        // are green on the normal panel, from 61 to 85 orange on yellow, and above 85 red. A ratio
        // of 70 gives orange on yellow.
        long ratio = GUIUtils.longPercentage(used, total);
        if (ratio <= 60) {
            smily.setImageResource(R.drawable.old_smily_green);
            topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg);
        } else if (ratio > 60 && ratio <= 85) {
            smily.setImageResource(R.drawable.smiley_orange);
            topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg_yellow);
        } else {
            smily.setImageResource(R.drawable.old_smiley_red);
            topPanel.setBackgroundResource(R.drawable.old_overview_top_panel_bg_red);
        }

        // The adapter decides from the ratio whether to offer blocking. Since this check runs on
        // every summary draw, whether the offer comes back is up to that method. "Yes" turns
        // blocking on through the adapter, and "No" does nothing.
        if (mAdapter.shouldOfferMobileDataBlocking(ratio)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("You've used 99% of your data cap!");
            builder.setMessage("Would you like Datawise to block your 3G data and save you from overage charges?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAdapter.SetMobileDataBlockingEnabled(true);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

        UsageProgressBar progress = (UsageProgressBar) findViewById(R.id.progress);
        // Both usage and predicted usage go to the bar as percentages of the same cap.
        progress.updateProgress(GUIUtils.longPercentage(used, total), GUIUtils.longPercentage(predicted, total));

        // Cost spent is the plan cost times the percent used divided by 100, so a cost of 40 at 25
        // percent gives 10. Only a cost of exactly -1 leaves the cost out of the marker, so a cost
        // of 0 still adds it, unlike the plan label.
        float precentSpent = (float) GUIUtils.percentage(used, total);
        float costSpent = ((float) mAdapter.getDataPlanCost()) * precentSpent / 100;
        String markerText = GUIUtils.getSizeStr(mDataUsedInCurrentCycle);
        if (mAdapter.getDataPlanCost() != -1.0) {
            markerText += "/" + currencySymbol + GUIUtils.getTruncFloat(costSpent, 2);
        }
        Button marker = (Button) findViewById(R.id.usage_bar_marker);
        marker.setText(markerText);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(mAdapter.getDataPaceStatus(activeDataPlan));

        // With nothing used, the marker container is hidden and the no-data message appears.
        // Otherwise the marker is positioned.
        if (0 == used) {
            findViewById(R.id.no_data_has_been_used_yet).setVisibility(View.VISIBLE);
            findViewById(R.id.usage_bar_marker_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_data_has_been_used_yet).setVisibility(View.GONE);
            updateProgressMarker(progress);
        }
    }

    /**
     * Places the usage marker above the bar by setting the container's left padding. Both widths
     * come from the bitmaps of the two drawables, and the bar supplies the raw offset for the
     * container width.
     */
    private void updateProgressMarker(UsageProgressBar progress) {
        BitmapDrawable containerDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.old_progress_marker_bg);
        Bitmap containerBitmap = containerDrawable.getBitmap();
        BitmapDrawable markerDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.old_overview_usage_bg);
        Bitmap markerBitmap = markerDrawable.getBitmap();
        int containerWidth = containerBitmap.getWidth();
        int markerWidth = markerBitmap.getWidth();
        Button marker = (Button) findViewById(R.id.usage_bar_marker);
        int paddingLeft = progress.getMarkerPaddingOffset(containerWidth);
        // Near the left edge the marker moves left by 0.04863222 of its width and uses the
        // left-edge background. With a marker 100 wide and an offset of 60, the padding becomes 60
        // - 4 = 56.
        if (paddingLeft < markerWidth) {
            paddingLeft -= (int) (0.04863222F * markerWidth);
            marker.setBackgroundResource(R.drawable.old_overview_usage_bg_left);
        } else if (paddingLeft > (containerWidth - markerBitmap.getWidth())) {
            paddingLeft = paddingLeft - markerWidth;
            marker.setBackgroundResource(R.drawable.old_overview_usage_bg_right);
        } else {
            // Otherwise the marker is centered on the offset, so an offset of 150 with a marker
            // 100 wide gives a padding of 100.
            marker.setBackgroundResource(R.drawable.old_overview_usage_bg);
            paddingLeft = paddingLeft - (markerWidth / 2);
        }

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.usage_bar_marker_container);
        viewGroup.setVisibility(View.VISIBLE);
        // Only the left padding changes. The top padding is kept, and right and bottom are set to
        // 0.
        viewGroup.setPadding(paddingLeft, viewGroup.getPaddingTop(), 0, 0);
    }

    private void initDataPlanAdviceButton() {
        View button = findViewById(R.id.data_plan_advice);
        GUIUtils.setButtonStates(button, R.drawable.old_list_item_bg, R.drawable.old_list_item_bg_pressed);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Files.copy(new File("/data/data/com.meltelio.android.onavoid/databases/app_traffic"),
                            new File("/sdcard/app_traffic_"+new Date().getTime()));
                    Toast.makeText(OverviewScreenActivity.this, "Copied table", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Logger.e(e);
                    Toast.makeText(OverviewScreenActivity.this, "Error copying table", Toast.LENGTH_SHORT).show();
                }
                // Without a domestic plan the click opens the empty-advice screen; with one it
                // opens the advice screen.
                if (!mAdapter.isDomesticDataPlanConfigured()) {
                    startActivity(new Intent(OverviewScreenActivity.this,
                            DataPlanAdviceEmptyScreenActivity.class));
                } else {
                    startActivity(new Intent(OverviewScreenActivity.this,
                            UnusedDataPlanAdviceScreenActivity.class));
                }
            }
        });

        TextView textView = (TextView) findViewById(R.id.plan_size);
        long monthlyCap = mAdapter.getDomesticDataPlanMonthlyCap();
        // A configured plan with a cap of -1 shows the infinity string. Every other case,
        // including an unconfigured plan, formats whatever cap the adapter returns.
        if (mAdapter.isDomesticDataPlanConfigured() && monthlyCap == -1L) {
            textView.setText(LegacyDataPlan.INFINITY_STRING);
        } else {
            textView.setText(GUIUtils.getSizeStr(monthlyCap));
        }

        TextView subTitle = (TextView) findViewById(R.id.data_plan_advice_subtitle);
        // The subtitle depends first on whether a plan is configured, then on roaming, and only
        // then on the time frame.
        if (!mAdapter.isDomesticDataPlanConfigured()) {
            textView = (TextView) findViewById(R.id.data_plan_advice_subtitle);
            textView.setText(R.string.old_no_data_plan_set);
        } else if (mAdapter.isRoaming()) {
            subTitle.setText(R.string.old_domestic_monthly_cap);
        } else if (TimeFrame.DAILY == mTimeFrame) {
            subTitle.setText(R.string.old_daily_cap);
        } else if (TimeFrame.WEEKLY == mTimeFrame) {
            subTitle.setText(R.string.old_weekly_cap);
        } else {
            subTitle.setText(R.string.old_monthly_cap);
        }
    }

    private void initAppWatchButton() {
        View button = findViewById(R.id.app_watch);
        GUIUtils.setButtonStates(button, R.drawable.old_list_item_bg, R.drawable.old_list_item_bg_pressed);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no active apps the click opens the no-data screen. Otherwise it records
                // entry into app watch in the feedback preferences before opening the apps screen.
                if (mAdapter.getNumberOfActiveApps() == 0) {
                    startActivity(new Intent(OverviewScreenActivity.this, NoDataScreenActivity.class));
                } else {
                    FeedbackInfoUpdaterSharedPreferences.create(OverviewScreenActivity.this).markEnteringAppWatch();
                    startActivity(new Intent(OverviewScreenActivity.this,
                            UnusedAppsWatchScreenActivity.class));
                }
            }
        });

        TextView textView = (TextView) findViewById(R.id.active_apps);
        // The count is read at draw time and refreshed only when this panel is redrawn.
        textView.setText(mAdapter.getNumberOfActiveApps() + "");
    }

    private void initUsageProfileButton() {
        View button = findViewById(R.id.usage_profile);
        GUIUtils.setButtonStates(button, R.drawable.old_list_item_bg, R.drawable.old_list_item_bg_pressed);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the cached cycle usage, not by a fresh query.
                if (mDataUsedInCurrentCycle > 0) {
                    startActivity(new Intent(OverviewScreenActivity.this,
                            UnusedUsageProfileScreenActivity.class));
                } else {
                    startActivity(new Intent(OverviewScreenActivity.this, NoDataScreenActivity.class));
                }
            }
        });

        TextView textView = (TextView) findViewById(R.id.monthly_average);
        // Shows the adapter's average usage, and the subtitle below names the average for the
        // current time frame.
        long averageUsage = mAdapter.getAverageUsage();
        Logger.i("averageUsage=" + averageUsage);
        textView.setText(GUIUtils.getSizeStr(averageUsage));

        TextView subTitle = (TextView) findViewById(R.id.usage_profile_subtitle);
        if (TimeFrame.DAILY == mTimeFrame) {
            subTitle.setText(R.string.old_daily_average);
        } else if (TimeFrame.WEEKLY == mTimeFrame) {
            subTitle.setText(R.string.old_weekly_average);
        } else {
            subTitle.setText(R.string.old_monthly_average);
        }
    }

    /**
     * The bottom panel opens an invite dialog. The positive button invites by SMS and the negative
     * button by email, each adding the adapter's public id suffix to the message. The activity is
     * held in a final local so the nested listeners can use it as their context.
     */
    private void initBottomPanel() {
        View button = findViewById(R.id.bottom_panel);
        GUIUtils.setButtonStates(button, R.drawable.old_bottom_panel, R.drawable.old_bottom_panel_pressed);
        final Activity activity = this;
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.old_invite_your_friends_title);
                builder.setPositiveButton(R.string.old_via_sms, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InviteUtils.inviteBySMS(activity,
                                getRandomInviteText() + " http://invite.example/aos"
                                        + mAdapter.getPublicIdSuffix());
                    }
                });

                builder.setNegativeButton(R.string.old_via_email, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InviteUtils.inviteByEmail(activity,
                                getString(R.string.old_invite_email_subject),
                                getRandomInviteText() + " http://invite.example/aoe"
                                        + mAdapter.getPublicIdSuffix());
                    }
                });

                builder.create().show();
            }
        });
    }

    /**
     * Returns the share text string resource, which onShare passes to ShareUtils.share.
     */
    public String getShareText() {
        return getString(R.string.old_overview_screen_share_text);
    }

    /**
     * Returns the single invite text resource, so every call gives the same text.
     */
    public String getRandomInviteText() {
        return getString(R.string.old_invite_text);
    }

}
