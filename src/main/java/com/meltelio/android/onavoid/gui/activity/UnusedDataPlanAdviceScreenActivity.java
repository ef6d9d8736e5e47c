/*
 * Shows a data plan advice screen. On each resume it reads the saved time frame, builds a
 * DataPlanAdviceScreenAdapter for it, and fills the header, the suggested plan panel, the usage
 * details and a bar graph from that adapter. mTimeFrame and mAdapter are the state these steps
 * share. The header's more button lets the user pick another time frame, which updates both
 * fields, redraws the same three sections in the same order and saves the choice. Most view
 * lookups are null-checked, so the same code serves layouts that lack some views, such as one
 * without the date header.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.primitives.Longs;
import com.meltelio.android.common.gui.GUIUtils;
import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.MobileUtilsImpl;
import com.meltelio.android.common.utils.UiEventLogger;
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
import com.meltelio.android.onavoid.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class UnusedDataPlanAdviceScreenActivity extends ActivityWithOptionsMenu {

	// View's data
	private DataPlanAdviceScreenAdapterInterface mAdapter;

	/**
	 * Period behind every figure on screen; it is set from preferences in onResume and changed
	 * only by the time frame dialog, which must also hand the new value to mAdapter.
	 */
	private TimeFrame mTimeFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unused_old_data_plan_advice);
	}

	/**
	 * Rebuilds the adapter on every resume rather than once in onCreate, so a time frame saved
	 * while the screen was away is picked up; the adapter must exist before the init methods run
	 * because each one reads from it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_ADVICE_SCREEN,
				UiEventLogger.UiEvent.ENTERED_SCREEN);

		mTimeFrame = restoreTimeFrame();

		mAdapter = new DataPlanAdviceScreenAdapter(this, mTimeFrame);

		// Init action bar
		initActionBar();

		// Init suggested data plan
		initSuggestedPlan();

		// Init details
		initDetails();

		final TipManager tm = new TipManager(this);
		tm.displayTipIfNeeded(Tip.DATA_PLAN_ADVICE_TIP);
	}

	@Override
	public void onPause() {
		super.onPause();

		UiEventLogger.trackUi(UiEventLogger.UiElement.DATA_PLAN_ADVICE_SCREEN,
				UiEventLogger.UiEvent.LEFT_SCREEN);
	}

	/**
	 * Maps the stored index 0, 1, 2 to daily, weekly, monthly; any other value falls back to
	 * monthly. The dialog saves the enum ordinal, so this mapping relies on those constants
	 * keeping that order.
	 */
	private TimeFrame restoreTimeFrame() {
		final TimeFrame timeFrame;

		final int index = Pref.getPrefInt(getBaseContext(), "time_frame");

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
			break;
		}

		return timeFrame;
	}

	/**
	 * Called again after each time frame change, so it also refreshes the date text; each call
	 * sets fresh click listeners that replace the earlier ones.
	 */
	private void initActionBar() {

		final TextView date = (TextView) findViewById(R.id.date);
		if (null != date) {
			date.setText(GUIUtils.getHeaderDate(mTimeFrame));
		}

		final Button share = (Button) findViewById(R.id.share);
		if (null != share) {
			GUIUtils.setButtonStates(share, R.drawable.old_header_button,
					R.drawable.old_header_button_pressed);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onShare();
				}
			});
		}

		final Button more = (Button) findViewById(R.id.more);
		if (null != more) {
			GUIUtils.setButtonStates(more, R.drawable.old_more_button,
					R.drawable.old_more_button);
			more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							UnusedDataPlanAdviceScreenActivity.this);
					builder.setTitle(R.string.old_show_apps_by);

					// Preselects the dialog row using the same 0, 1, 2 order as the click handler
					// below; daily, or any other value, selects row 0.
					int selectedTimeFrame = 0;

					if (TimeFrame.WEEKLY == mTimeFrame) {
						selectedTimeFrame = 1;
					} else if (TimeFrame.MONTHLY == mTimeFrame) {
						selectedTimeFrame = 2;
					}

					builder.setSingleChoiceItems(R.array.old_sort_times,
							selectedTimeFrame, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Starting from the current value means an index outside 0 to
									// 2 counts as no change.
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
									}
									// Picking the frame that is already active only dismisses the
									// dialog, skipping the redraw, the save and the event.
									if (timeFrame != mTimeFrame) {
										// Update the time frame
										mTimeFrame = timeFrame;
										// The adapter must be switched before the init calls
										// below, since each of them reads its numbers from it.
										mAdapter.changeTimeFrame(mTimeFrame);
										// Update action bar
										initActionBar();
										// Update suggested plan
										initSuggestedPlan();
										// Update details
										initDetails();
										// Save to preferences
										Pref.setPrefInt(
												getBaseContext(),
												"time_frame",
												timeFrame.ordinal());

										// Event tracker
										UiEventLogger.trackUi(
												UiEventLogger.UiElement.DATA_PLAN_ADVICE_SCREEN,
												UiEventLogger.UiEvent.SWITCHED_TIME_FRAME,
												mTimeFrame.toString());
									}
									dialog.dismiss();
								}
							});
					// The cancel handler does nothing itself; pressing a dialog button closes the
					// dialog and leaves the time frame as it was.
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					builder.show();
				}
			});
		}
	}

	private void onShare() {
		// Shares the fixed share text together with an id suffix taken from the adapter for the
		// current time frame.
		ShareUtils.share(this, getShareText(), mAdapter.getPublicIdSuffix());
	}

	private void initSuggestedPlan() {
		View suggestedPlanLayout = findViewById(R.id.suggested_plan_layout);
		View suggestedPlanEmptyLayout = findViewById(R.id.suggested_plan_empty_layout);
		final LegacyDataPlan suggestedDataPlan = mAdapter.getSuggestedDataPlan();
		Logger.i("suggestedDataPlan=" + suggestedDataPlan);
		if (null == suggestedDataPlan) {
			if (null != suggestedPlanLayout) {
				suggestedPlanLayout.setVisibility(View.GONE);
			}
			if (null != suggestedPlanEmptyLayout) {
				suggestedPlanEmptyLayout.setVisibility(View.VISIBLE);
				TextView suggestedPlanView = (TextView) findViewById(R.id.no_plan_text);
				Logger.i("suggestedPlanView=" + suggestedPlanView);
				Logger.i("mAdapter.getAveragePlanUsage()="
						+ mAdapter.getAveragePlanUsage());
				// The no-usage message replaces the panel's text only when both the average plan
				// usage and this cycle's usage are zero; otherwise the empty panel keeps its
				// layout text.
				if ((suggestedPlanView != null)
						&& ((mAdapter.getAveragePlanUsage() == 0)
								&& (mAdapter.getDataUsedInCurrentCycle() == 0))) {
					suggestedPlanView.setText(R.string.old_no_mobile_data_usage);
				}
			}
		} else {
			if (null != suggestedPlanLayout) {
				suggestedPlanLayout.setVisibility(View.VISIBLE);
			}
			if (null != suggestedPlanEmptyLayout) {
				suggestedPlanEmptyLayout.setVisibility(View.GONE);
			}
			final TextView suggestedPlan = (TextView) findViewById(R.id.suggested_plan);
			String suggestedPlanStr = "";
			String priceStr = "";
			// priceStr is only filled inside this block, so if the layout lacks the suggested_plan
			// view, the price view is set to an empty string.
			if (null != suggestedPlan) {
				switch (suggestedDataPlan.getType()) {
				case PRESET_CAP:
					final PresetCapDataPlan presetCapDataPlan = (PresetCapDataPlan) suggestedDataPlan;
					// Example: a preset cap plan reads as the cap size, then "/mo. from", then the
					// carrier name; the price is the currency joined to the price with no space.
					suggestedPlanStr = GUIUtils.getSizeStr(presetCapDataPlan.getCap())
							+ "/mo. from "
							+ new MobileUtilsImpl(this).getCarrierName();
					priceStr = presetCapDataPlan.getCurrency()
							+ presetCapDataPlan.getPrice();
					break;

				// Pay-per-use and prepaid plans leave both strings empty, so the name and price
				// views show nothing; a type outside the four listed throws.
				case PAY_PER_USE:
					break;

				case PREPAID:
					break;

				case UNLIMITED:
					final UnlimitedDataPlan unlimitedDataPlan = (UnlimitedDataPlan) suggestedDataPlan;
					suggestedPlanStr = "unlimited plan from "
							+ new MobileUtilsImpl(this).getCarrierName();
					priceStr = unlimitedDataPlan.getCurrency() + unlimitedDataPlan.getPrice();
					break;
				default:
					throw new IllegalStateException();
				}

				suggestedPlan.setText(suggestedPlanStr);

			}
			final TextView price = (TextView) findViewById(R.id.price);
			if (null != price) {
				price.setText(priceStr);
			}
		}

	}

	/**
	 * Fills the detail rows (cap, usage so far, projected usage, average plan usage) from the
	 * adapter, then draws the graph.
	 */
	private void initDetails() {
		TextView currentDataCapView = (TextView) findViewById(R.id.current_data_cap);
		if (null != currentDataCapView) {
			// A cap of -1 marks a plan with no cap and shows the unlimited string instead of a
			// size.
			if (-1 != mAdapter.getDataPlanCap()) {
				currentDataCapView
						.setText(GUIUtils.getSizeStr(mAdapter.getDataPlanCap()));
			} else {
				currentDataCapView.setText(R.string.old_unlimited);
			}
		}

		// The month comes from the device clock, not from mTimeFrame, so the labels name the
		// current calendar month for every time frame; Calendar.MONTH is zero-based, with January
		// as 0.
		final Calendar cal = Calendar.getInstance();
		final int monthNum = cal.get(Calendar.MONTH);
		final String monthStr = GUIUtils.getMonthStr(monthNum);

		TextView dataInUsedLabel = (TextView) findViewById(R.id.data_used_in_label);
		if (null != dataInUsedLabel) {
			dataInUsedLabel.setText(getString(R.string.old_data_used_in) + " " + monthStr
					+ " " + getString(R.string.old_so_far_));
		}

		TextView dataUsedIn = (TextView) findViewById(R.id.data_used_in);
		if (null != dataUsedIn) {
			dataUsedIn.setText(GUIUtils
					.getSizeStr(mAdapter.getDataUsedInCurrentCycle()));

		}

		TextView estimatedDataUsageLabel = (TextView) findViewById(R.id.estimated_data_usage_label);
		if (null != estimatedDataUsageLabel) {
			estimatedDataUsageLabel.setText(getString(R.string.old_estimated_data_usage_in)
					+ " " + monthStr);
		}

		TextView estimatedDataUsage = (TextView) findViewById(R.id.estimated_data_usage);
		if (null != estimatedDataUsage) {
			estimatedDataUsage.setText(GUIUtils.getSizeStr(mAdapter
					.getProjectedDataUsageInCurrentCycle()));
		}

		TextView yourAveragePlanUsageView = (TextView) findViewById(R.id.your_average_plan_usage);
		if (null != yourAveragePlanUsageView) {
			float averagePlanUsage = mAdapter.getAveragePlanUsage();
			yourAveragePlanUsageView.setText(GUIUtils
					.getPercentageString(averagePlanUsage));
		}

		TextView dataUsageOverTimeLabel = (TextView) findViewById(R.id.data_usage_over_time_label);
		if (null != dataUsageOverTimeLabel) {
			dataUsageOverTimeLabel.setText(getString(R.string.old_data_usage_over_time_in)
					+ " " + monthStr + ":");
		}

		initGraph();
	}

	/**
	 * Sums consecutive groups of groupSize entries into one bar each; entries that do not fill a
	 * whole group are added to the last bar. Example: 31 days with groupSize 7 gives four bars of 7
	 * days, and days 29 to 31 go into the fourth bar. The input must have at least groupSize
	 * entries, otherwise there is no last bar to take them.
	 */
	private long[] sumUsageInGroups(long[] dailyDataUsage, int groupSize) {
		final ArrayList<Long> data = new ArrayList<Long>();

		int barsCount = dailyDataUsage.length / groupSize;

		for (int i = 0; i < barsCount; ++i) {
			long sum = 0;
			for (int j = 0; j < groupSize; ++j) {
				sum += dailyDataUsage[i * groupSize + j];
			}
			data.add(sum);
		}

		// Add the leftover entries to the last bar
		int slack = dailyDataUsage.length - dailyDataUsage.length % groupSize;
		// slack is the index of the first leftover entry: for 31 entries in groups of 7 it is 31 -
		// 3 = 28, so indices 28 to 30 are added; when the length divides evenly the loop adds
		// nothing.
		long lastSum = data.get(data.size() - 1);
		for (int i = slack; i < dailyDataUsage.length; ++i) {
			lastSum += dailyDataUsage[i];
		}
		// The last bar is replaced rather than changed in place because the list holds immutable
		// Long values.
		data.remove(data.size() - 1);
		data.add(lastSum);

		final long[] ls = new long[data.size()];
		for (int i = 0; i < data.size(); ++i) {
			ls[i] = data.get(i);
		}

		return ls;
	}

	/**
	 * Chooses bars by array length: 7 entries are the days of a week, 24 are hours, and any other
	 * length is treated as the days of a month.
	 */
	private void initGraph() {
		final BarGraph graph = (BarGraph) findViewById(R.id.graph);

		final ArrayList<String> xValuesUnits = new ArrayList<String>();
		final ArrayList<String> yValuesUnits = new ArrayList<String>();
		final ArrayList<Float> values = new ArrayList<Float>();

		long maxValue = 0;
		// Seeded high so that the first entry lowers it; together with maxValue it sets the span
		// of the y-axis steps.
		long minValue = 10737418240L;
		long[] dailyDataUsage = mAdapter.getCycleDailyDataUsage();
		// In portrait, 24 hourly entries become 4 bars of 6 hours, and month days become weekly
		// bars; for example, 30 days give 4 bars with days 29 and 30 in the last one. Landscape
		// keeps one bar per entry.
		if (isPortarit()) {
			if (7 == dailyDataUsage.length) {
				xValuesUnits.add("Sun");
				xValuesUnits.add("Mon");
				xValuesUnits.add("Tue");
				xValuesUnits.add("Wed");
				xValuesUnits.add("Thu");
				xValuesUnits.add("Fri");
				xValuesUnits.add("Sat");
			} else if (24 == dailyDataUsage.length) {
				dailyDataUsage = sumUsageInGroups(dailyDataUsage, 6);

				xValuesUnits.add("0:00-5:00");
				xValuesUnits.add("6:00-11:00");
				xValuesUnits.add("12:00-17:00");
				xValuesUnits.add("18:00-23:00");
			} else {
				dailyDataUsage = sumUsageInGroups(dailyDataUsage, 7);
				for (int i = 0; i < dailyDataUsage.length; ++i) {
					xValuesUnits.add("Week " + (i + 1));
				}
			}
		} else {
			if (7 == dailyDataUsage.length) {
				xValuesUnits.add("Sunday");
				xValuesUnits.add("Monday");
				xValuesUnits.add("Tuesday");
				xValuesUnits.add("Wednesday");
				xValuesUnits.add("Thursday");
				xValuesUnits.add("Friday");
				xValuesUnits.add("Saturday");
			} else if (24 == dailyDataUsage.length) {
				for (int i = 0; i < 24; ++i) {
					xValuesUnits.add(i + ":00");
				}
			} else {
				for (int i = 0; i < dailyDataUsage.length; ++i) {
					xValuesUnits.add("" + (i + 1));
				}
			}
		}

		for (int i = 0; i < dailyDataUsage.length; ++i) {
			maxValue = Math.max(maxValue, dailyDataUsage[i]);
			minValue = Math.min(minValue, dailyDataUsage[i]);
		}

		// An all-zero series skips the scaling and the axis labels, so GUIUtils.percentage is
		// never given a zero maximum.
		if (maxValue > 0) {
			for (int i = 0; i < dailyDataUsage.length; ++i) {
				values.add((float) (GUIUtils.percentage(dailyDataUsage[i], maxValue) / 100.0));
			}

			yValuesUnits.add("0KB");

			// The axis steps are fifths of max minus min: with max 1000 and min 200, the labels
			// after 0KB are for 160, 320, 480, 640 and 800.
			final long yValuesSize = maxValue - minValue;
			for (int i = 1; i < 6; ++i) {
				long v = (long) (yValuesSize * (i / 5f));
				String text = GUIUtils.getSizeStrFloatGraph(v);
				yValuesUnits.add(text);
			}
		}
		// Longs.asList wraps the usage array, grouped when in portrait, as a list of Long for the
		// graph.
		graph.setValues(Longs.asList(dailyDataUsage), true);
	}

	/**
	 * Treats the layout as portrait when it contains the date view; a layout without that view
	 * counts as landscape.
	 */
	private boolean isPortarit() {
		return (null != findViewById(R.id.date));
	}

	public String getShareText() {
		return getString(R.string.old_overview_screen_share_text);
	}
}
