/*
 * First-run welcome screen that logs an installation_page event each time it resumes. When the
 * continue button is pressed, it logs installation_page_ok and passes this activity and the
 * injected bus to ActivityLaunchFeedbackLoop.finished.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.AppLaunchTiming;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.onavoid.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class WelcomeScreenActivity extends BaseActivity {

  @Inject
  Bus bus;

  @Inject
  EagerEventer eagerEventer;

  @Override
  protected String baseNameForAnalytics() {
    return "welcomescreen";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_welcome_screen);

    getView(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        eagerEventer.addEvent("installation_page_ok", ImmutableMap.<String, Object>of("is_during_nux", true));
        ActivityLaunchFeedbackLoop.finished(WelcomeScreenActivity.this, bus);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume runs on every return to the foreground, so this event can be logged more than once,
    // each time with a freshly read elapsed value.
    eagerEventer.addEvent("installation_page", ImmutableMap.<String, Object>of("is_during_nux", true, "elapsed_ms_since_app_init", AppLaunchTiming.elapsed().getMillis()));
  }
}
