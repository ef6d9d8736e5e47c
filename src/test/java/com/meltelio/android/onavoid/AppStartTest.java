package com.meltelio.android.onavoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelio.android.onavoid.gui.activity.WelcomeScreenActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app starts from its manifest's Application and launcher
 * activity; the screen a new user lands on is printed and saved as target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

  @Test
  public void newUserLandsOnWelcome() throws Exception {
    // The application must be the one the manifest names, not a plain Application.
    assertTrue(RuntimeEnvironment.getApplication() instanceof CountApplication);
    // The launcher activity is read from the manifest rather than named here, so the test follows
    // any change to it.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity launcher = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

    // A new user is sent straight on, so the first started activity must be the welcome screen.
    Intent next = shadowOf(launcher).getNextStartedActivity();
    assertEquals(WelcomeScreenActivity.class.getName(), next.getComponent().getClassName());
    Activity screen = Robolectric.buildActivity(WelcomeScreenActivity.class, next).setup().get();

    View root = screen.getWindow().getDecorView();
    StringBuilder text = new StringBuilder();
    collectText(root, text);
    System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + text);
    // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw produce
    // real pixels.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the aapt.out directory (default target/aapt), so the file lands in
    // target/screenshots.
    File out = new File(System.getProperty("aapt.out", "target/aapt"), "../screenshots/start.png");
    out.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(out)) {
      assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
    }
    System.out.println("Screenshot: " + out.getCanonicalPath());
    // Empty text means no visible text was rendered.
    assertTrue(text.length() > 0);
  }

  /**
   * Walks the tree depth first. A view that is not VISIBLE hides its whole subtree, and empty
   * TextViews add nothing.
   */
  private static void collectText(View view, StringBuilder text) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      text.append("\n  ").append(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectText(((ViewGroup) view).getChildAt(i), text);
      }
    }
  }
}
