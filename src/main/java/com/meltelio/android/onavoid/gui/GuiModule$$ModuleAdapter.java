package com.meltelio.android.onavoid.gui;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

/**
 * Registers the screens, fragments and wizard steps that call DaggerInjector.inject(this); each
 * class injected through a base class's inject(this) has its own entry. The module provides
 * nothing.
 */
public final class GuiModule$$ModuleAdapter extends ModuleAdapter<GuiModule> {
  /**
   * Keys are "members/" plus the exact class name; the compiler does not check these strings, so
   * renaming or moving a class needs its entry changed, or inject(this) for it fails at runtime.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.onavoid.gui.activity.LauncherActivity",
      "members/com.meltelio.android.onavoid.gui.activity.WelcomeScreenActivity",
      "members/com.meltelio.android.onavoid.gui.activity.TermsActivity",
      "members/com.meltelio.android.common.gui.TermsOfServiceFragment",
      "members/com.meltelio.android.common.gui.TextViewerFragment",
      "members/com.meltelio.android.common.gui.OpenSourceLicensesActivity",
      "members/com.meltelio.android.onavoid.nux.NuxActivity",
      "members/com.meltelio.android.onavoid.nux.NuxWizardFragment",
      "members/com.meltelio.android.onavoid.nux.SetDataPlanType",
      "members/com.meltelio.android.onavoid.nux.SetDataPlanDetails",
      "members/com.meltelio.android.onavoid.nux.SetDataPlanCycle",
      "members/com.meltelio.android.onavoid.nux.SetDataPlanCycleHourDialog",
      "members/com.meltelio.android.onavoid.nux.SetPreviouslyUsedData",
      "members/com.meltelio.android.onavoid.nux.RegisterEmail",
      "members/com.meltelio.android.onavoid.nux.NuxThankYouActivity",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public GuiModule$$ModuleAdapter() {
    // No overrides; incomplete, so dependencies can come from other modules; a library, so unused
    // entries raise no error.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Empty: the module provides no bindings.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
  }
}
