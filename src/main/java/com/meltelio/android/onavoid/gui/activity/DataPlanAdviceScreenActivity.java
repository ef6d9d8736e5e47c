/*
 * Shows mobile data plan advice: a suggested plan, the current cap, usage so far and projected
 * usage for the cycle, and a bar graph of usage over a chosen time frame. Each onResume reads the
 * saved time frame, builds a fresh DataPlanAdviceScreenAdapter for it, and redraws the header, the
 * suggested plan and the details from that adapter. The header's time-frame dialog changes
 * mTimeFrame and the adapter together, redraws the same three parts, then saves the choice. Every
 * figure comes from the adapter; the activity only formats figures and toggles view visibility.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.common.utils.UiEventLogger.UiElement;
import com.meltelio.android.common.utils.UiEventLogger.UiEvent;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.dataplan.UnlimitedDataPlan;
import com.meltelio.android.onavoid.gui.Pref;
import com.meltelio.android.onavoid.gui.Tip;
import com.meltelio.android.onavoid.gui.TipManager;
import com.meltelio.android.onavoid.gui.adapter.DataPlanAdviceScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.DataPlanAdviceScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.views.BarGraph;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.onavoid.utils.ShareUtils;

import com.google.common.primitives.Longs;

import java.util.ArrayList;
import java.util.Calendar;

public class DataPlanAdviceScreenActivity extends ActivityWithOptionsMenu
{
    /**
     * The frame the screen currently shows. It is set in onResume and by the time-frame dialog,
     * and is kept in step with the frame last given to mAdapter.
     */
    private TimeFrame                             mTimeFrame;
    /**
     * Source of every figure shown. It is null until the first onResume and is rebuilt on each
     * resume, so the header listeners and init methods rely on onResume having run.
     */
    private DataPlanAdviceScreenAdapterInterface  mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_plan_advice);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UiEventLogger.trackUi(UiElement.DATA_PLAN_ADVICE_SCREEN, UiEvent.ENTERED_SCREEN);
        // The frame is restored before the adapter is built because the adapter is constructed for
        // one frame and later changed only through changeTimeFrame.
        mTimeFrame = restoreTimeFrame();
        mAdapter = new DataPlanAdviceScreenAdapter(this, mTimeFrame);
        // The three init calls read both mAdapter and mTimeFrame, so they must follow the two
        // assignments above. The dialog repeats the same sequence when the frame changes.
        initActionBar();
        initSuggestedPlan();
        initDetails();
        // Shows the advice tip when TipManager decides it is needed, after the screen content is
        // filled.
        TipManager tm = new TipManager(this);
        tm.displayTipIfNeeded(Tip.DATA_PLAN_ADVICE_TIP);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        UiEventLogger.trackUi(UiElement.DATA_PLAN_ADVICE_SCREEN, UiEvent.LEFT_SCREEN);
    }

    /**
     * Maps the stored "time_frame" int to a frame: 0 is DAILY, 1 is WEEKLY and 2 is MONTHLY. Any
     * other value falls to the default branch, so the screen opens on MONTHLY.
     */
    private TimeFrame restoreTimeFrame()
    {
        int timeFrame = Pref.getPrefInt(getBaseContext(), "time_frame");
        TimeFrame frame;

        switch (timeFrame)
        {
        case 0:
        {
            frame = TimeFrame.DAILY;
            break;
        }
        case 1:
        {
            frame = TimeFrame.WEEKLY;
            break;
        }
        case 2:
        {
            frame = TimeFrame.MONTHLY;
            break;
        }
        default:
            frame = TimeFrame.MONTHLY;
            break;
        }

        return frame;
    }

    /**
     * Fills the header date and wires the share and more buttons. Each view is null-checked
     * because a layout may lack it, and isPortarit depends on the date view being absent in one
     * layout. It runs again after a frame switch, which sets the listeners anew on the same
     * buttons.
     */
    private void initActionBar()
    {
        TextView date = (TextView) findViewById(R.id.date);
        if (null != date)
        {
            date.setText(GUIUtils.getHeaderDate(mTimeFrame));
        }

        Button share = (Button) findViewById(R.id.share);
        if (null != share)
        {
            GUIUtils.setButtonStates(share, R.drawable.old_header_button, R.drawable.old_header_button_pressed);

            share.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onShare();
                    }
                });
        }

        Button more = (Button) findViewById(R.id.more);
        if (null != more)
        {
            // Both states use the same drawable, so the more button shows no pressed look.
            GUIUtils.setButtonStates(more, R.drawable.old_more_button, R.drawable.old_more_button);

            more.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DataPlanAdviceScreenActivity.this);
                        builder.setTitle(R.string.show_apps_by);

                        // Preselects the dialog item for the current frame: WEEKLY gives 1,
                        // MONTHLY gives 2, and anything else, such as DAILY, gives 0. This matches
                        // the index order the which switch below decodes.
                        int selected = 0;
                        if (TimeFrame.WEEKLY == mTimeFrame)
                        {
                            selected = 1;
                        }
                        else if (TimeFrame.MONTHLY == mTimeFrame)
                        {
                            selected = 2;
                        }

                        builder.setSingleChoiceItems(R.array.sort_times, selected, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Starts from the current frame, so an index outside 0..2
                                    // leaves it unchanged and the update block is skipped.
                                    TimeFrame timeFrame = mTimeFrame;
                                    switch (which)
                                    {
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

                                    // Only a real change does any work; choosing the item that is
                                    // already selected just closes the dialog.
                                    if (timeFrame != mTimeFrame)
                                    {
                                        mTimeFrame = timeFrame;
                                        // The adapter is switched before the init calls because
                                        // they take all their figures from it.
                                        mAdapter.changeTimeFrame(mTimeFrame);
                                        initActionBar();
                                        initSuggestedPlan();
                                        initDetails();

                                        // Saved as the enum ordinal, which restoreTimeFrame reads
                                        // back through its 0..2 mapping on the next resume.
                                        Pref.setPrefInt(getBaseContext(), "time_frame", timeFrame.ordinal());
                                        UiEventLogger.trackUi(UiElement.DATA_PLAN_ADVICE_SCREEN, UiEvent.SWITCHED_TIME_FRAME, mTimeFrame.toString());
                                    }
                                    dialog.dismiss();
                                }
                            } );

                        // The handler is empty; the negative button only closes the dialog and
                        // leaves the frame as it was.
                        builder.setNegativeButton(R.string.cancel,
                                                  new DialogInterface.OnClickListener()
                                                  {
                                                      @Override
                                                      public void onClick(DialogInterface dialog, int which)
                                                      {

                                                      }
                                                  } );

                        builder.show();
                    }
                });
        }
    }

    private void onShare()
    {
        // Shares the fixed share text together with the adapter's public id suffix.
        ShareUtils.share(this, getShareText(), mAdapter.getPublicIdSuffix());
    }

    /**
     * Shows either the suggested-plan block or the empty block, depending on whether the adapter
     * returns a plan, and fills the block that is shown.
     */
    private void initSuggestedPlan()
    {
        View suggestedPlanLayout = findViewById(R.id.suggested_plan_layout);
        View suggestedPlanEmptyLayout = findViewById(R.id.suggested_plan_empty_layout);

        LegacyDataPlan suggestedDataPlan = mAdapter.getSuggestedDataPlan();
        Logger.i("suggestedDataPlan=" + suggestedDataPlan);

        if (null == suggestedDataPlan)
        {
            if (null != suggestedPlanLayout)
            {
                suggestedPlanLayout.setVisibility(View.GONE);
            }

            if (null != suggestedPlanEmptyLayout)
            {
                suggestedPlanEmptyLayout.setVisibility(View.VISIBLE);
                TextView noPlanView = (TextView) findViewById(R.id.no_plan_text);
                Logger.i("suggestedPlanView=" + noPlanView);
                Logger.i("mAdapter.getAveragePlanUsage()=" + mAdapter.getAveragePlanUsage());
                // The no-usage message replaces the layout's text only when both the average plan
                // usage and this cycle's usage are zero. Otherwise the empty block keeps the text
                // from its layout.
                if (null != noPlanView &&
                    0f == mAdapter.getAveragePlanUsage() &&
                    0 == mAdapter.getDataUsedInCurrentCycle())
                {
                    noPlanView.setText(R.string.no_mobile_data_usage);
                }
            }
        }
        else
        {
            if (null != suggestedPlanLayout)
            {
                suggestedPlanLayout.setVisibility(View.VISIBLE);
            }
            if (null != suggestedPlanEmptyLayout)
            {
                suggestedPlanEmptyLayout.setVisibility(View.GONE);
            }

            TextView suggestedPlan = (TextView) findViewById(R.id.suggested_plan);
            String suggestedPlanText = "";
            String priceText = "";
            if (null != suggestedPlan)
            {
                // Builds the plan line and price per plan type. For example, a preset cap plan
                // with price 30 gives the cap's size string followed by "/mo. from " and the
                // carrier name, and a price text of its currency followed by 30. PREPAID and
                // PAY_PER_USE leave both strings empty, and any other type throws
                // IllegalStateException.
                switch (suggestedDataPlan.getType())
                {
                case PREPAID:
                    // fall through
                case PAY_PER_USE:
                    break;
                case PRESET_CAP:
                    {
                        PresetCapDataPlan presetCapDataPlan = (PresetCapDataPlan) suggestedDataPlan;
                        suggestedPlanText = GUIUtils.getSizeStr(presetCapDataPlan.getCap()) + "/mo. from " + new MobileUtilsImpl(this).getCarrierName();
                        priceText = presetCapDataPlan.getCurrency() + presetCapDataPlan.getPrice();
                    }
                    break;

                case UNLIMITED:
                    {
                        UnlimitedDataPlan unlimitedDataPlan = (UnlimitedDataPlan) suggestedDataPlan;
                            suggestedPlanText = "unlimited plan from " + new MobileUtilsImpl(this).getCarrierName();
                            priceText = unlimitedDataPlan.getCurrency() + unlimitedDataPlan.getPrice();
                    }
                    break;
                default:
                    throw new IllegalStateException();
                }
                suggestedPlan.setText(suggestedPlanText);
            }

            // priceText is only filled inside the suggested_plan branch, so without that view the
            // price view is set to an empty string.
            TextView price = (TextView) findViewById(R.id.price);
            if (null != price)
            {
                price.setText(priceText);
            }
        }
    }

    /**
     * Fills the detail rows from the adapter, null-checking each view, then draws the graph.
     */
    private void initDetails()
    {
        TextView currentDataCap = (TextView) findViewById(R.id.current_data_cap);
        if (null != currentDataCap)
        {
            // A cap of -1 marks a plan with no cap and is shown as the unlimited string instead of
            // a size.
            if (mAdapter.getDataPlanCap() != -1L)
            {
                currentDataCap.setText(GUIUtils.getSizeStr(mAdapter.getDataPlanCap()));
            }
            else
            {
                currentDataCap.setText(R.string.unlimited);
            }
        }

        // Calendar.MONTH is zero-based, with January as 0, and getMonthStr receives that index.
        // The labels therefore name the current calendar month whichever frame is shown.
        final int month = Calendar.getInstance().get(Calendar.MONTH);
        String monthStr = GUIUtils.getMonthStr(month);

        TextView dataUsedLabel = (TextView) findViewById(R.id.data_used_in_label);
        if (null != dataUsedLabel)
        {
            dataUsedLabel.setText(getString(R.string.data_used_in) + " " + monthStr + " " + getString(R.string.so_far_));
        }

        TextView dataUsedIn = (TextView) findViewById(R.id.data_used_in);
        if (null != dataUsedIn)
        {
            dataUsedIn.setText(GUIUtils.getSizeStr(mAdapter.getDataUsedInCurrentCycle()));
        }

        TextView estimatedLabel = (TextView) findViewById(R.id.estimated_data_usage_label);
        if (null != estimatedLabel)
        {
            estimatedLabel.setText(getString(R.string.estimated_data_usage_in) + " " + monthStr);
        }

        TextView estimated = (TextView) findViewById(R.id.estimated_data_usage);
        if (null != estimated)
        {
            estimated.setText(GUIUtils.getSizeStr(mAdapter.getProjectedDataUsageInCurrentCycle()));
        }

        TextView avgPlan = (TextView) findViewById(R.id.your_average_plan_usage);
        if (null != avgPlan)
        {
            avgPlan.setText(GUIUtils.getPercentageString(mAdapter.getAveragePlanUsage()));
        }

        TextView dataUsedOverTimeLabel = (TextView) findViewById(R.id.data_usage_over_time_label);
        if (null != dataUsedOverTimeLabel)
        {
            dataUsedOverTimeLabel.setText(getString(R.string.data_usage_over_time_in) + " " + monthStr + ":");
        }

        initGraph();
    }

    // Sums the usage in groups of groupSize entries; leftover entries are added to the last group.
    private long[] sumUsageInGroups(long[] dailyDataUsage, int groupSize)
    {
        // Worked example: 31 daily values with groupSize 7 give barsCount 4 covering days 0..27,
        // and slack is 28. Days 28..30 are then added into the fourth sum, so four bars result. 24
        // hourly values with groupSize 6 give four groups and no leftovers.
        ArrayList<Long> data = new ArrayList<Long>();
        final int barsCount = dailyDataUsage.length / groupSize;
        for (int i = 0; i < barsCount; ++i)
        {
            long sum = 0;
            for (int j = 0; j < groupSize; ++j)
            {
                sum += dailyDataUsage[i * groupSize + j];
            }
            data.add(sum);
        }

        int slack = dailyDataUsage.length - dailyDataUsage.length % groupSize;
        // Reads the last full group, so the input needs at least groupSize entries.
        long lastSum = data.get(data.size() - 1);
        for (int i = slack; i < dailyDataUsage.length; ++i)
        {
            lastSum += dailyDataUsage[i];
        }
        // The last group is replaced by the larger sum rather than appended to, so leftovers never
        // form a bar of their own.
        data.remove(data.size() - 1);
        data.add(lastSum);

        long[] ls = new long[data.size()];
        for (int i = 0; i < data.size(); ++i)
        {
            ls[i] = data.get(i);
        }

        return ls;
    }

    /**
     * Picks x-axis labels from the number of entries the adapter returns: 7 is read as weekdays,
     * 24 as hours and any other count as days of a month. In the portrait layout, hours are summed
     * into four 6-hour bars and days into weeks before being labelled.
     */
    private void initGraph()
    {
        BarGraph graph = (BarGraph) findViewById(R.id.graph);

        ArrayList<String> xValuesUnits = new ArrayList<String>();
        ArrayList<String> yValuesUnits = new ArrayList<String>();
        ArrayList<Float> values = new ArrayList<Float>();
        long maxValue = 0;
        // Starts the minimum at 10GB, so any smaller usage value replaces it.
        long minValue = 10L * 1024 * 1024 * 1024; // 10GB 

        long[] dailyDataUsage = mAdapter.getCycleDailyDataUsage();
        // Portrait gets fewer bars and shorter labels than the wider layout.
        if (isPortarit())
        {
            if (7 == dailyDataUsage.length)
            {
                xValuesUnits.add("Sun");
                xValuesUnits.add("Mon");
                xValuesUnits.add("Tue");
                xValuesUnits.add("Wed");
                xValuesUnits.add("Thu");
                xValuesUnits.add("Fri");
                xValuesUnits.add("Sat");
            }
            else if (24 == dailyDataUsage.length)
            {
                dailyDataUsage = sumUsageInGroups(dailyDataUsage, 6);
    
                xValuesUnits.add("0:00-5:00");
                xValuesUnits.add("6:00-11:00");
                xValuesUnits.add("12:00-17:00");
                xValuesUnits.add("18:00-23:00");
            }
            else // Monthly
            {
                // For a 30-day month this gives four weeks, the fourth holding days 22..30, so
                // four "Week n" labels follow.
                dailyDataUsage = sumUsageInGroups(dailyDataUsage, 7);
            
                for (int i = 0; i < dailyDataUsage.length; ++i)
                {
                    xValuesUnits.add("Week " + (i + 1));
                }
            }
        }
        else
        {
            if (7 == dailyDataUsage.length)
            {
                xValuesUnits.add("Sunday");
                xValuesUnits.add("Monday");
                xValuesUnits.add("Tuesday");
                xValuesUnits.add("Wednesday");
                xValuesUnits.add("Thursday");
                xValuesUnits.add("Friday");
                xValuesUnits.add("Saturday");
            }
            else if (24 == dailyDataUsage.length)
            {
                for (int i = 0; i < 24; ++i)
                {
                    xValuesUnits.add(i + ":00");
                }
            }
            else // Monthly
            {
                for (int i = 0; i < dailyDataUsage.length; ++i)
                {
                    xValuesUnits.add("" + (i + 1));
                }
            }
        }
        for (int i = 0; i < dailyDataUsage.length; ++i)
        {
            maxValue = Math.max(maxValue, dailyDataUsage[i]);
            minValue = Math.min(minValue, dailyDataUsage[i]);
        }
        // All-zero usage skips the scaling, which divides by maxValue.
        if (maxValue > 0) // Otherwise dividing by zero
        {
            for (int i = 0; i < dailyDataUsage.length; ++i)
            {
                // Scales each bar to its share of the largest, truncated to a whole percent before
                // dividing. For example, 150 against a max of 400 gives 37, then 0.37.
                long precent = dailyDataUsage[i] * 100 / maxValue;
                values.add(precent / 100f);
            }
    
            yValuesUnits.add("0KB");
    
            // After the "0KB" label, the y labels cover max minus min in five equal steps. For
            // example, max 500 and min 100 give 80, 160, 240, 320 and 400 bytes before formatting.
            long yValuesSize = maxValue - minValue;
            final int NUM_OF_Y_VALS = 5;
            for (int i = 1; i < NUM_OF_Y_VALS + 1; ++i)
            {
                long v = (long) (yValuesSize * (i / (NUM_OF_Y_VALS - 0f)));
                String text = GUIUtils.getSizeStrFloatGraph(v);
                yValuesUnits.add(text);
            }
            // The graph receives the raw usage values, grouped when portrait, with true; both
            // branches pass the same arguments.
            graph.setValues(Longs.asList(dailyDataUsage), true);
        }
        else
        {
            graph.setValues(Longs.asList(dailyDataUsage), true);
        }
    }

    /**
     * Treats the layout as portrait when it contains the date view.
     */
    private boolean isPortarit()
    {
        return (null != findViewById(R.id.date));
    }

    /**
     * Returns the overview screen's share string, which onShare sends.
     */
    public String getShareText() 
    {
        return getString(R.string.overview_screen_share_text);
    }
}
