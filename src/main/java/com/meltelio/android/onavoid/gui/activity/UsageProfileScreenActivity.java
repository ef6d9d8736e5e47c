/*
 * Shows the user's usage profile for a daily, weekly or monthly time frame. It includes a rank
 * summary with badge, the user's figures next to averages, and a bar graph of usage over time.
 * onResume reads the saved time frame, builds a fresh adapter, and then fills the header, summary
 * and details in that order. The details step ends by drawing the graph. The "more" dialog changes
 * the frame: it updates the adapter, redraws the same three parts, and saves the choice so the
 * next onResume restores it. The share button sends text built from the adapter's rank title.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import com.google.common.primitives.Longs;

import java.util.ArrayList;

public class UsageProfileScreenActivity extends ActivityWithOptionsMenu {
  private UsageProfileScreenAdapterInterface mAdapter;
  /**
   * Always equal to the frame the adapter was last given, whether set in onResume or by the
   * dialog. Every display method reads it.
   */
  private TimeFrame mTimeFrame;

  /**
   * One label per hour, used in landscape when the adapter returns 24 entries.
   */
  private static final String[] X_ARRAY_DEFAULT = {"0:00", "1:00", "2:00", "3:00", "4:00", "5:00", "6:00",
      "7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
      "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};

  private static final String[] X_ARRAY_LANDSCAPE_DAY = {"Sunday", "Monday", "Tuesday", "Wednesday",
      "Thursday", "Friday", "Saturday"};

  /**
   * Four six-hour ranges that match the portrait bars made by summing 24 hourly values in groups
   * of six.
   */
  private static final String[] X_ARRAY_PORTRAIT = {"0:00-5:00", "6:00-11:00", "12:00-17:00", "18:00-23:00"};
  private static final String[] X_ARRAY_PORTRAIT_DAY = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.usage_profile);
  }

  @Override
  public void onResume() {
    super.onResume();
    UiEventLogger.trackUi(UiEventLogger.UiElement.USAGE_PROFILE_SCREEN,
        UiEventLogger.UiEvent.ENTERED_SCREEN);

    // The frame and adapter are rebuilt on every resume, so a choice saved while the screen was
    // away takes effect here.
    mTimeFrame = restoreTimeFrame();
    mAdapter = new UsageProfileScreenAdapter(this, mTimeFrame);

    initActionBar();
    initSummary();
    initDetails();

    TipManager tm = new TipManager(this);
    tm.displayTipIfNeeded(Tip.USAGE_PROFILE_TIP);
  }

  @Override
  public void onPause() {
    super.onPause();
    UiEventLogger.trackUi(UiEventLogger.UiElement.USAGE_PROFILE_SCREEN,
        UiEventLogger.UiEvent.LEFT_SCREEN);
  }

  private TimeFrame restoreTimeFrame() {
    // The stored int is the ordinal written by the dialog. Positions 0, 1 and 2 map to DAILY,
    // WEEKLY and MONTHLY, and any other value, such as an unset one, falls back to MONTHLY.
    int timeFrame = Pref.getPrefInt(getBaseContext(), "time_frame");
    TimeFrame frame = TimeFrame.MONTHLY;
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
        break;
    }
    return frame;
  }

  /**
   * Also called again after the time frame changes, so the header date follows the new frame. The
   * button listeners are simply replaced.
   */
  private void initActionBar() {
    TextView date = (TextView) findViewById(R.id.date);
    if (null != date) {
      date.setText(GUIUtils.getHeaderDate(mTimeFrame));
    }

    Button share = (Button) findViewById(R.id.share);
    if (null != share) {
      GUIUtils.setButtonStates(share, R.drawable.old_header_button, R.drawable.old_header_button_pressed);
      share.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onShare();
        }
      });
    }

    Button more = (Button) findViewById(R.id.more);
    if (null != more) {
      GUIUtils.setButtonStates(more, R.drawable.old_more_button, R.drawable.old_more_button);
      more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AlertDialog.Builder builder = new AlertDialog.Builder(UsageProfileScreenActivity.this);
          builder.setTitle(R.string.show_apps_by);

          // Preselects the dialog row for the current frame, mirroring the position mapping in
          // restoreTimeFrame.
          int selected = 0;
          if (TimeFrame.WEEKLY == mTimeFrame) {
            selected = 1;
          } else if (TimeFrame.MONTHLY == mTimeFrame) {
            selected = 2;
          }

          builder.setSingleChoiceItems(R.array.sort_times, selected,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // Starts from the current frame so that an unexpected row index counts as "no
                  // change".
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

                  // Picking the row already selected skips the redraw, save and logging, and only
                  // dismisses the dialog.
                  if (timeFrame != mTimeFrame) {
                    mTimeFrame = timeFrame;
                    mAdapter.changeTimeFrame(mTimeFrame);
                    initActionBar();
                    initSummary();
                    initDetails();

                    // Saving the ordinal keeps the choice across resumes. It only reads back
                    // correctly while TimeFrame's ordinals match the 0, 1, 2 order used in
                    // restoreTimeFrame.
                    Pref.setPrefInt(getBaseContext(), "time_frame", timeFrame.ordinal());
                    UiEventLogger.trackUi(UiEventLogger.UiElement.USAGE_PROFILE_SCREEN,
                        UiEventLogger.UiEvent.SWITCHED_TIME_FRAME, mTimeFrame.toString());
                  }

                  dialog.dismiss();
                }
              });

          builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          });
          builder.show();
        }
      });
    }
  }

  private void onShare() {
    // The adapter supplies a public id suffix that goes to ShareUtils along with the share text.
    ShareUtils.share(this, getShareText(), mAdapter.getPublicIdSuffix());
  }

  private void initSummary() {
    TextView titleTextView = (TextView) findViewById(R.id.rank_title);
    if (null != titleTextView) {
      titleTextView.setText(mAdapter.getRankTitle());
    }

    TextView descTextView = (TextView) findViewById(R.id.rank_description);
    if (null != descTextView) {
      descTextView.setText(mAdapter.getRankDescription());
    }

    LinearLayout badge = (LinearLayout) findViewById(R.id.badge);
    if (null != badge) {
      badge.setBackgroundResource(mAdapter.getBadge());
    }
  }

  private void initDetails() {
    // This frame phrase is appended to the data-used and plan-usage labels.
    String timeframe = GUIUtils.getInStringByTimeFrame(mTimeFrame);
    TextView statusDesc = (TextView) findViewById(R.id.rank_call_to_action);
    if (null != statusDesc) {
      statusDesc.setText(mAdapter.getRankCallToAction());
    }

    View dataUsedIn = findViewById(R.id.data_used_in);
    if (null != dataUsedIn) {
      ((TextView) dataUsedIn.findViewById(R.id.label)).setText(getString(R.string.data_used)
          + " " + timeframe);
      ((TextView) dataUsedIn.findViewById(R.id.you)).setText(GUIUtils.getSizeStr(mAdapter.getDataUsage()));
      ((TextView) dataUsedIn.findViewById(R.id.average)).setText(GUIUtils.getSizeStr(mAdapter.getAverageDataUsage()));
    }

    View estOverallIn = findViewById(R.id.data_hogger_used);
    if (null != estOverallIn) {
      ((TextView) estOverallIn.findViewById(R.id.you)).setText(GUIUtils.getIntString(mAdapter.getDataHoggersUsed()));
      ((TextView) estOverallIn.findViewById(R.id.average)).setText(GUIUtils.getIntString(mAdapter.getAverageDataHoggersUsed()));
    }

    View dataPlanUsage = findViewById(R.id.data_plan_usage);
    if (null != dataPlanUsage) {
      ((TextView) dataPlanUsage.findViewById(R.id.label)).setText(getString(R.string.data_plan_usage)
          + " " + timeframe);
      ((TextView) dataPlanUsage.findViewById(R.id.you)).setText(GUIUtils.getPercentageString(mAdapter.getDataPlanUsed()));
      ((TextView) dataPlanUsage.findViewById(R.id.average)).setText(GUIUtils.getPercentageString(mAdapter.getAverageDataPlanUsed()));
    }

    initGraph();
  }

  private void initGraph() {
    BarGraph graph = (BarGraph)findViewById(R.id.graph);

    ArrayList<String> xValuesUnits = new ArrayList<String>();
    ArrayList<String> yValuesUnits = new ArrayList<String>();
    ArrayList<Float> values = new ArrayList<Float>();

    long maxValue = 0L;
    // The minimum starts at 10 GiB (10737418240 bytes), so it can only fall to a real entry at or
    // below that size.
    long minValue = (long)1024 * 1024 * 1024 * 10;

    // The array length decides the bar layout. 7 entries are days, 24 are hours, and any other
    // length is treated as per-day data over a longer span.
    long[] dailyDataUsage = mAdapter.getHourlyDataUsage();

    // Orientation is inferred from the layout instead of the configuration; see isPortarit.
    if (isPortarit()) {
      if (7 == dailyDataUsage.length) {
        xValuesUnits.add(X_ARRAY_PORTRAIT_DAY[0]);
        xValuesUnits.add(X_ARRAY_PORTRAIT_DAY[1]);
        xValuesUnits.add(X_ARRAY_PORTRAIT_DAY[2]);
        xValuesUnits.add(X_ARRAY_PORTRAIT_DAY[3]);
        xValuesUnits.add(X_ARRAY_PORTRAIT_DAY[4]);
        xValuesUnits.add(X_ARRAY_PORTRAIT_DAY[5]);
        xValuesUnits.add(X_ARRAY_PORTRAIT_DAY[6]);
      } else if (24 == dailyDataUsage.length) {
        // Each bar holds the total for six hours.
        dailyDataUsage = sumUsageInGroups(dailyDataUsage, 6);
        xValuesUnits.add(X_ARRAY_PORTRAIT[0]);
        xValuesUnits.add(X_ARRAY_PORTRAIT[1]);
        xValuesUnits.add(X_ARRAY_PORTRAIT[2]);
        xValuesUnits.add(X_ARRAY_PORTRAIT[3]);
      } else {
        // For example, 30 daily entries become 30 / 7 = 4 weekly sums, and the last 2 days are
        // dropped.
        dailyDataUsage = sumUsageInGroups(dailyDataUsage, 7);
        for (int i = 0; i < dailyDataUsage.length; ++i) {
          xValuesUnits.add("Week " + (i + 1));
        }
      }
    } else {
      if (7 == dailyDataUsage.length) {
        xValuesUnits.add(X_ARRAY_LANDSCAPE_DAY[0]);
        xValuesUnits.add(X_ARRAY_LANDSCAPE_DAY[1]);
        xValuesUnits.add(X_ARRAY_LANDSCAPE_DAY[2]);
        xValuesUnits.add(X_ARRAY_LANDSCAPE_DAY[3]);
        xValuesUnits.add(X_ARRAY_LANDSCAPE_DAY[4]);
        xValuesUnits.add(X_ARRAY_LANDSCAPE_DAY[5]);
        xValuesUnits.add(X_ARRAY_LANDSCAPE_DAY[6]);
      } else if (24 == dailyDataUsage.length) {
        for (int i = 0; i < X_ARRAY_DEFAULT.length; i++) {
          xValuesUnits.add(X_ARRAY_DEFAULT[i]);
        }
      } else {
        // In landscape, non-hourly and non-weekly data keeps one bar per entry, numbered from 1.
        for (int i = 0; i < dailyDataUsage.length; ++i) {
          xValuesUnits.add("" + (i + 1));
        }
      }
    }

    // Min and max are taken after any grouping, so they describe the bars actually shown.
    for (int i = 0; i < dailyDataUsage.length; ++i) {
      maxValue = Math.max(maxValue, dailyDataUsage[i]);
      minValue = Math.min(minValue, dailyDataUsage[i]);
    }

    if (maxValue > 0L) { //has data usage history
      for (int i = 0; i < dailyDataUsage.length; ++i) {
        // Integer scaling against the largest bar. For example, 300 out of a max of 1200 gives 25,
        // which is stored as 0.25.
        long precent = dailyDataUsage[i] * 100L / maxValue;
        values.add(((float)precent / 100));
        xValuesUnits.add("" + (i + 1));
      }
      yValuesUnits.add("0KB");

      // The y labels cover the max-minus-min span in five equal steps above 0KB. For example, max
      // 1000 and min 200 give a span of 800 and steps of 160, 320, 480, 640 and 800 bytes.
      long yValuesSize = maxValue - minValue;
      Logger.w("maxValue=" + maxValue + ", yValuesSize=" + yValuesSize);
      for(int i = 1; i < 6; i++) {
        long v = (long)(yValuesSize * (i / (float)5));
        String text= GUIUtils.getSizeStrFloatGraph(v);
        yValuesUnits.add(text);
      }

      // The graph gets the raw byte totals with the same flag in both branches, so an all-zero
      // history draws too.
      graph.setValues(Longs.asList(dailyDataUsage), true);
    } else {
      graph.setValues(Longs.asList(dailyDataUsage), true);
    }
  }

  private boolean isPortarit() {
    // True whenever the loaded layout contains a view with the date id.
    return (null != findViewById(R.id.date));
  }

  // Sums each run of groupSize consecutive entries into one bar; leftover entries are dropped.
  private long[] sumUsageInGroups ( long[] dailyDataUsage, int groupSize ) {
    // Integer division sets the bar count, so input shorter than groupSize, including an empty
    // array, gives an empty result. For example, 24 hourly values with groupSize 6 give 4 sums.
    ArrayList<Long> data = new ArrayList <Long> ();
    int barsCount = dailyDataUsage.length / groupSize;

    for (int i = 0; i < barsCount; i ++) {
      long sum = 0;
      for (int j = 0; j < groupSize; j ++) {
        sum += dailyDataUsage[i * groupSize + j];
      }
      data.add(sum);
    }

    long[] ls = new long[data.size()];
    for(int i = 0; i < data.size(); i++)
      ls[i] = data.get(i);
    return ls;
  }

  public String getShareText() {
    // The rank title fills the format placeholder in the share string, so it needs the adapter
    // that onResume creates.
    return String.format(getString(R.string.usage_profile_screen_share_text), mAdapter.getRankTitle());
  }
}
