/*
 * Shows the last page of the first-time guide and closes the hosting activity when the user taps
 * either the subtitle or the enter-plan view. Both taps set the "is_first_time_shown" preference
 * and then call finishMe. The subtitle passes false and the enter-plan view passes true, and
 * finishMe hands that value to MainActivity as the "first_time" extra. The "start_main" and
 * "is_upgrade" flags are read from the arguments that newInstance sets. The executor that finishMe
 * uses is injected in onCreate.
 */
package com.meltelio.android.onavoid.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.Pref;
import com.meltelio.android.onavoid.gui.activity.MainActivity;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import javax.inject.Inject;

/**
 * A fragment that shows the guide page.
 */
public class FirstTimeGuideFinishFragment extends Fragment {
  @Inject ListeningExecutorService executorService;

  public static FirstTimeGuideFinishFragment newInstance(boolean startMain, boolean isUpgrade) {
    FirstTimeGuideFinishFragment fragment = new FirstTimeGuideFinishFragment();
    Bundle args = new Bundle();
    args.putBoolean("start_main", startMain);
    args.putBoolean("is_upgrade", isUpgrade);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so executorService is already set before any later
    // callback can reach finishMe.
    DaggerInjector.inject(this);

    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_first_time_finish_guide, container, false);

    final TextView titleLine1 = (TextView)view.findViewById(R.id.title_line1);
    final TextView titleLine2 = (TextView)view.findViewById(R.id.title_line2);
    // Kept final so that both click listeners below can capture it.
    final Activity activity = getActivity();
    titleLine1.setTypeface(FontUtils.getFont(activity, FontUtils.Font.ROBOTO_BOLD));
    titleLine2.setTypeface(FontUtils.getFont(activity, FontUtils.Font.ROBOTO_BOLD));

    final TextView subTitle = (TextView)view.findViewById(R.id.subtitle);
    subTitle.setTypeface(FontUtils.getFont(activity, FontUtils.Font.ROBOTO_LIGHT));
    subTitle.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Pref.setPrefBoolean(activity, "is_first_time_shown", true);
        finishMe(false);
      }
    });

    TextView enterPlan = (TextView) view.findViewById(R.id.enter_plan);
    enterPlan.setTypeface(FontUtils.getFont(activity, FontUtils.Font.ROBOTO_REGULAR));
    enterPlan.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Pref.setPrefBoolean(activity, "is_first_time_shown", true);
        finishMe(true);
      }
    });

    boolean isUpgrade = getArguments().getBoolean("is_upgrade");
    // Upgrade mode swaps in the upgrade texts, centers both title lines and hides the subtitle;
    // INVISIBLE still keeps the subtitle's space in the layout.
    if (isUpgrade) {
      subTitle.setVisibility(View.INVISIBLE);
      titleLine1.setText(R.string.guide_finish_title_upgrade_line1);
      titleLine2.setText(R.string.guide_finish_title_upgrade_line2);
      titleLine1.setGravity(Gravity.CENTER);
      titleLine2.setGravity(Gravity.CENTER);
      enterPlan.setText(R.string.guide_finish_button_upgrade);
    }

    Display d = activity.getWindowManager().getDefaultDisplay();
    // Display.getWidth is in pixels. Below 500, both titles drop to 18sp and the subtitle to 14sp,
    // and each title line gets 12 pixels of bottom padding.
    if (d.getWidth()<500) {
      titleLine1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      titleLine2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      titleLine1.setPadding(0, 0, 0, 12);
      titleLine2.setPadding(0, 0, 0, 12);
    }
    return view;
  }

  private void finishMe(boolean firstTime) {
    // Without start_main, no version is recorded and no MainActivity is started; the activity only
    // finishes.
    if (getArguments().getBoolean("start_main")) {
      // Records the current app version on the executor rather than the UI thread. The task is
      // only queued, so the activity can finish before it runs.
      executorService.execute(new Runnable() {
        @Override public void run() {
          final String currentVersion = VersionInfo.instance().getSimpleVersion();
          SystemRepository.getInstance().setPrevAppVer(currentVersion);
        }
      });
      Intent intent = new Intent(getActivity(), MainActivity.class);
      intent.putExtra("first_time", firstTime);
      getActivity().startActivity(intent);
    }
    // This runs in both branches and closes the activity that hosts the guide.
    getActivity().finish();
  }

}
