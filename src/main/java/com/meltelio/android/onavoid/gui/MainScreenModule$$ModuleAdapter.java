package com.meltelio.android.onavoid.gui;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

/**
 * Registers the main screen's activities, dialogs and fragments that call
 * DaggerInjector.inject(this); each class injected through a base class's inject(this) has its
 * own entry. The module provides nothing.
 */
public final class MainScreenModule$$ModuleAdapter extends ModuleAdapter<MainScreenModule> {
  /**
   * Each class here calling DaggerInjector.inject(this) needs an entry with its exact class name;
   * a subclass injected through its base class's inject(this) needs its own, since the key comes
   * from the runtime class.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.onavoid.gui.activity.MainActivity",
      "members/com.meltelio.android.onavoid.gui.activity.AppDetailsActivity",
      "members/com.meltelio.android.onavoid.gui.activity.SettingsActivity",
      "members/com.meltelio.android.onavoid.gui.activity.TopAppsReportActivity",
      "members/com.meltelio.android.onavoid.gui.activity.UpgradeWelcomeDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.AboutDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.HelpDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.RateUsDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.SetCustomRangeDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.SetDataUsageThresholdDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.InternalTextFieldDialog",
      "members/com.meltelio.android.onavoid.gui.fragment.OverviewFragment",
      "members/com.meltelio.android.onavoid.gui.fragment.CycleFragment",
      "members/com.meltelio.android.onavoid.gui.fragment.CycleDetailsFragment",
      "members/com.meltelio.android.onavoid.gui.fragment.AppDetailsFragment",
      "members/com.meltelio.android.onavoid.gui.fragment.AppDetailsYouFragment",
      "members/com.meltelio.android.onavoid.gui.fragment.AppDetailsEveryoneFragment",
      "members/com.meltelio.android.onavoid.gui.fragment.AppCycleDetailsFragment",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public MainScreenModule$$ModuleAdapter() {
    // No overrides; incomplete, so dependencies are bound in other modules; a library, so listing
    // a class used nowhere else is no error.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Nothing to add; the module only lists injection targets.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
  }
}
