package com.meltelio.android.onavoid.nux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltelio.android.onavoid.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Moves through the real screens: clicks, the next started activity, the wizard's title. */
final class NuxTestSteps {

    /**
     * Runs every task already posted to the main looper, so a click's callbacks take effect before
     * the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Starts the activity that {@code from} started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        final T result = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return result;
    }

    static void assertTitle(Activity nux, int title) {
        assertEquals(nux.getString(title), ((TextView) nux.findViewById(R.id.title)).getText().toString());
    }

    /** Runs the main looper until the background work that the screen waits for is done. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms and idles the looper each round so posted results get delivered; 3000
        // rounds allow about 30 s before the final assert fails.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }
}
