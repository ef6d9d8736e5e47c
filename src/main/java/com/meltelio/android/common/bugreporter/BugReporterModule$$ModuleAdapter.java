package com.meltelio.android.common.bugreporter;

import com.meltelio.android.common.bugreporter.extras.FlytrapExtras;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

import javax.inject.Provider;

/**
 * Registers BugReporterModule's provider and the classes that call DaggerInjector.inject(this):
 * the rage shake, its dialogs, the bug report and star rating screens and the referrer receiver.
 */
public final class BugReporterModule$$ModuleAdapter extends ModuleAdapter<BugReporterModule> {
  /**
   * A class that injects itself needs its "members/" entry here.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.meltelio.android.common.rageshake.RageShake",
      "members/com.meltelio.android.common.rageshake.RageShakeDialog",
      "members/com.meltelio.android.common.rageshake.RageShakePromoteDialog",
      "members/com.meltelio.android.common.bugreporter.BugReportActivity",
      "members/com.meltelio.android.common.bugreporter.BugReportThankYouActivity",
      "members/com.meltelio.android.common.starrating.InternalStarRatingDialog",
      "members/com.meltelio.android.common.starrating.InternalStarRatingFeedbackActivity",
      "members/com.meltelio.android.common.starrating.InternalStarRatingThankYouDialog",
      "members/com.meltelio.android.common.client.AnalyticsForwardingReceiver",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public BugReporterModule$$ModuleAdapter() {
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    // Marked singleton, although the module already returns the same instance on every call.
    map.put("com.meltelio.android.common.bugreporter.extras.FlytrapExtras", new ProvidesAdapter<FlytrapExtras>(
        "com.meltelio.android.common.bugreporter.extras.FlytrapExtras", true, "provideFlytrapExtras()") {
      @Override public FlytrapExtras get() { return module.provideFlytrapExtras(); }
    });
  }

  /**
   * One binding per provide method; the graph keeps a singleton's first value.
   */
  private abstract class ProvidesAdapter<T> extends Binding<T> implements Provider<T> {
    ProvidesAdapter(String key, boolean singleton, String method) {
      // The last argument names the provide method, e.g.
      // "com.meltelio.android.common.bugreporter.BugReporterModule.provideFlytrapExtras()".
      super(key, null, singleton, "com.meltelio.android.common.bugreporter.BugReporterModule." + method);
      setLibrary(true);
    }
  }
}
