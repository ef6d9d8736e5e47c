package com.meltelio.android.onavoid.gui;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

/**
 * Registers the older screens' dialogs, activities and fragments that call
 * DaggerInjector.inject(this); each class injected through a base class's inject(this) has its
 * own entry. The module provides nothing.
 */
public final class LegacyScreensModule$$ModuleAdapter extends ModuleAdapter<LegacyScreensModule> {
  /**
   * Keys are "members/" plus the exact class name, unchecked by the compiler. InstallUtils lives
   * in the common package but has its members injected through this list too.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.onavoid.gui.activity.UnusedFirstTimeGuideActivity",
      "members/com.meltelio.android.onavoid.gui.dialog.MessageDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.SetDataPlanDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.SetCycleDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.SetPreviouslyUsedDataDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.RegisterDialog",
      "members/com.meltelio.android.onavoid.gui.dialog.RegisterEmailDialog",
      "members/com.meltelio.android.onavoid.gui.fragment.FirstTimeGuideFinishFragment",
      "members/com.meltelio.android.onavoid.gui.fragment.AppNotInstalledDetailsFragment",
      "members/com.meltelio.android.common.utils.InstallUtils",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public LegacyScreensModule$$ModuleAdapter() {
    // Not overriding, incomplete and a library, as in the other screen modules.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
  }
}
