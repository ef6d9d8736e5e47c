/*
 * Shows the user's usage profile for a chosen day, week or month: a rank with a badge, usage
 * figures beside averages, and a bar graph. Each onResume restores the saved time frame from
 * preferences, builds a fresh adapter for it and fills the header, summary and detail sections.
 * The header's more button opens a chooser. Picking a different frame updates the shared
 * mTimeFrame and the adapter, redraws those sections and saves the choice for the next resume.
 * initGraph turns the adapter's usage array into bars, summing samples into groups in portrait
 * unless there are exactly 7.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.primitives.Longs;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.Pref;
import com.meltelio.android.onavoid.gui.Tip;
import com.meltelio.android.onavoid.gui.TipManager;
import com.meltelio.android.onavoid.gui.adapter.UsageProfileScreenAdapter;
import com.meltelio.android.onavoid.gui.adapter.interfaces.UsageProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.views.BarGraph;
import com.meltelio.android.onavoid.utils.ShareUtils;

import java.util.ArrayList;

public class UnusedUsageProfileScreenActivity extends ActivityWithOptionsMenu
{
	/**
	 * Current time frame, read by the header date, detail labels, chooser preselection and
	 * adapter; only onResume and the chooser rewrite it.
	 */
	private TimeFrame mTimeFrame;
    /**
     * Recreated on every onResume; the chooser switches its frame through changeTimeFrame instead
     * of replacing it.
     */
    private UsageProfileScreenAdapterInterface mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unused_usage_profile);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		UiEventLogger.trackUi(UiEventLogger.UiElement.USAGE_PROFILE_SCREEN, UiEventLogger.UiEvent.ENTERED_SCREEN);

		// Restored before the adapter is built, since the adapter takes the frame in its
		// constructor.
		mTimeFrame = restoreTimeFrame();

		mAdapter = new UsageProfileScreenAdapter(this, mTimeFrame);

		initActionBar();
		initSummary();
		initDetails();
        TipManager tm = new TipManager(this);
        // A new tip manager is made on each resume and decides itself whether the usage profile
        // tip is shown.
        tm.displayTipIfNeeded(Tip.USAGE_PROFILE_TIP);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		UiEventLogger.trackUi(UiEventLogger.UiElement.USAGE_PROFILE_SCREEN, UiEventLogger.UiEvent.LEFT_SCREEN);
	}

	private TimeFrame restoreTimeFrame()
	{
		int timeFrame = Pref.getPrefInt(getBaseContext(), "time_frame");

		TimeFrame frame;
		// Maps stored 0, 1 and 2 to daily, weekly and monthly; any other stored value falls back
		// to monthly.
		switch (timeFrame)
		{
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
			break;
		}
		return frame;
	}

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
			share.setOnClickListener(new View.OnClickListener()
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
			GUIUtils.setButtonStates(more, R.drawable.old_more_button, R.drawable.old_more_button);
			more.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(UnusedUsageProfileScreenActivity.this);
					builder.setTitle(R.string.old_show_apps_by);
					// Preselects the current frame's row: weekly is 1, monthly is 2, and daily or
					// anything else is 0, matching the which mapping below.
					int selected = 0;
					if (TimeFrame.WEEKLY == mTimeFrame)
					{
						selected = 1;
					}
					else if (TimeFrame.MONTHLY == mTimeFrame)
					{
						selected = 2;
					}
					builder.setSingleChoiceItems(R.array.old_sort_times, selected, new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int which)
						{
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

							// Choosing the already active frame skips reloading and saving; the
							// dialog is dismissed either way.
							if (timeFrame != mTimeFrame)
							{
								mTimeFrame = timeFrame;
								mAdapter.changeTimeFrame(mTimeFrame);

								// Calling initActionBar again re-registers both button listeners,
								// replacing the earlier ones.
								initActionBar();
								initSummary();
								initDetails();

								// Saved after the redraw so the next onResume, which rebuilds the
								// adapter, restores this frame.
								Pref.setPrefInt(getBaseContext(), "time_frame", timeFrame.ordinal());

								UiEventLogger.trackUi(UiEventLogger.UiElement.USAGE_PROFILE_SCREEN, UiEventLogger.UiEvent.SWITCHED_TIME_FRAME, mTimeFrame.toString());
							}

							dialog.dismiss();
						}
					});
					// Cancel's empty listener just closes the dialog without changing the frame.
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});
					builder.show();
				}
			});
		}
	}

	private void onShare()
	{
		ShareUtils.share(this, getShareText(), mAdapter.getPublicIdSuffix());
	}

	private void initSummary()
	{
		// rank:
		TextView titleTextView = (TextView) findViewById(R.id.rank_title);
		// Each view is null-checked, so a layout lacking one still shows the rest.
		if (null != titleTextView)
		{
			titleTextView.setText(mAdapter.getRankTitle());
		}

		TextView descTextView = (TextView) findViewById(R.id.rank_description);
		if (null != descTextView)
		{
			descTextView.setText(mAdapter.getRankDescription());
		}

		// badge:
		LinearLayout badge = (LinearLayout) findViewById(R.id.badge);
		if (null != badge)
		{
			badge.setBackgroundResource(mAdapter.getBadge());
		}
	}

	private void initDetails()
	{
		// Suffix appended to the data-used and plan-usage labels for the current frame.
		String timeframe = GUIUtils.getInStringByTimeFrame(mTimeFrame);

		TextView statusDesc = (TextView) findViewById(R.id.rank_call_to_action);
		if (null != statusDesc)
		{
			statusDesc.setText(mAdapter.getRankCallToAction());
		}

		View dataUsedIn = findViewById(R.id.data_used_in);
		if (null != dataUsedIn)
		{
			((TextView) dataUsedIn.findViewById(R.id.label)).setText(getString(R.string.old_data_used) + " " + timeframe);
			((TextView) dataUsedIn.findViewById(R.id.you)).setText(GUIUtils.getSizeStr(mAdapter.getDataUsage()));
			((TextView) dataUsedIn.findViewById(R.id.average)).setText(GUIUtils.getSizeStr(mAdapter.getAverageDataUsage()));
		}

		View estOverallIn = findViewById(R.id.data_hogger_used);
		if (null != estOverallIn)
		{
			((TextView) estOverallIn.findViewById(R.id.you)).setText(GUIUtils.getIntString(mAdapter.getDataHoggersUsed()));
			((TextView) estOverallIn.findViewById(R.id.average)).setText(GUIUtils.getIntString(mAdapter.getAverageDataHoggersUsed()));
		}

		View dataPlanUsage = findViewById(R.id.data_plan_usage);
		if (null != dataPlanUsage)
		{
			((TextView) dataPlanUsage.findViewById(R.id.label)).setText(getString(R.string.old_data_plan_usage) + " " + timeframe);
			((TextView) dataPlanUsage.findViewById(R.id.you)).setText(GUIUtils.getPercentageString(mAdapter.getDataPlanUsed()));
			((TextView) dataPlanUsage.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(mAdapter.getAverageDataPlanUsed()));
		}

		// The graph is rebuilt along with the details, so a frame change redraws it too.
		initGraph();
	}

	private void initGraph()
	{
		BarGraph graph = (BarGraph) findViewById(R.id.graph);

		ArrayList<String> xValuesUnits = new ArrayList<String>();
		ArrayList<String> yValuesUnits = new ArrayList<String>();

		ArrayList<Float> values = new ArrayList<Float>();

		long maxValue = 0;
		// Starts at 10 GiB, computed as long because of the trailing L, so any smaller sample
		// lowers it.
		long minValue = 10 * 1024 * 1024 * 1024L;

		long[] dailyDataUsage = mAdapter.getHourlyDataUsage();

		// Portrait groups samples into fewer bars with short labels; landscape keeps one bar per
		// sample with full labels.
		if (isPortarit())
		{
			if (7 == dailyDataUsage.length)
			{
				// display Sun - Sat:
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
				// The 24 hourly samples become 4 sums of 6 hours each, matching the four range
				// labels.
				dailyDataUsage = sumUsageInGroups(dailyDataUsage, 6);

				// display 6 hours
				xValuesUnits.add("0:00-5:00");
				xValuesUnits.add("6:00-11:00");
				xValuesUnits.add("12:00-17:00");
				xValuesUnits.add("18:00-23:00");
			}
			else // assume days
			{
				// Other lengths are grouped by 7, so 31 samples give 4 weekly bars; fewer than 7
				// samples give no bars and no labels.
				dailyDataUsage = sumUsageInGroups(dailyDataUsage, 7);

				// display weeks:
				for (int i = 0; i < dailyDataUsage.length; i++)
				{
					xValuesUnits.add("Week " + (i + 1));
				}
			}
		}
		else
		{
			if (7 == dailyDataUsage.length)
			{
				// display Sunday - Saturday:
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
				// display 0:00 - 23:00
				for (int i = 0; i < 24; i++)
				{
					xValuesUnits.add("" + i + ":00");
				}
			}
			else // assume days
			{
				// display days:
				for (int i = 0; i < dailyDataUsage.length; i++)
				{
					xValuesUnits.add("" + (i + 1));
				}
			}
		}

		for (int i = 0; i < dailyDataUsage.length; i++)
		{
			maxValue = Math.max(maxValue, dailyDataUsage[i]);
			minValue = Math.min(minValue, dailyDataUsage[i]);
		}

		// When every sample is zero or there are none, maxValue stays 0, so scaling against it and
		// the y labels are skipped.
		if (0 < maxValue)
		{
			// calculate values:
			for (int i = 0; i < dailyDataUsage.length; i++)
			{
				values.add((float) (GUIUtils.percentage(dailyDataUsage[i], maxValue) / 100.0));
			}

			// create y units:

			yValuesUnits.add("0KB");
			// The y labels span 0 to max, matching the bar scaling. For example, with max 500 the
			// labels are 100, 200, 300, 400 and 500 above "0KB".
			long yValuesSize = maxValue;

			Logger.w("maxValue=" + maxValue + ", yValuesSize=" + yValuesSize);

			for (int i = 1; i < 6; i++)
			{
				// The float product is truncated, so for maxValue 7 the labels come from 1, 2, 4,
				// 5 and 7.
				long v = (long) (yValuesSize * (i / 5.0f));
				String text = GUIUtils.getSizeStrFloatGraph(v);

				yValuesUnits.add(text);
			}
		}
		// The graph receives the possibly grouped usage through a list view backed by the array.
		graph.setValues(Longs.asList(dailyDataUsage), true);
	}

	private boolean isPortarit()
	{
		// The layout counts as portrait when it has the date view, the same view initActionBar
		// fills.
		return (null != findViewById(R.id.date));
	}

	/**
	 * Adds each run of groupSize samples into one bar. Leftover samples are dropped: 30 days
	 * grouped by 7 give 4 bars, and days 29 and 30 are lost.
	 */
	private long[] sumUsageInGroups(long[] dailyDataUsage, int groupSize)
	{
		ArrayList<Long> data = new ArrayList<Long>();

		int barsCount = dailyDataUsage.length / groupSize;
		for (int i = 0; i < barsCount; i++)
		{
			long sum = 0;
			for (int j = 0; j < groupSize; j++)
			{
				// Bar i covers samples i*groupSize through i*groupSize + groupSize - 1; with 24
				// hours grouped by 6, bar 1 sums hours 6 to 11.
				sum += dailyDataUsage[i * groupSize + j];
			}

			data.add(sum);
		}

		long[] ls = new long[data.size()];
		for (int i = 0; i < data.size(); i++)
		{
			ls[i] = data.get(i);
		}

		return ls;
	}

	public String getShareText()
	{
		// Fills the share format string with the adapter's rank title; onShare sends it with the
		// adapter's public id suffix.
		return String.format(getString(R.string.old_usage_profile_screen_share_text), mAdapter.getRankTitle());
	}
}
