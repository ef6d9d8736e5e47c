package com.meltelio.android.common.starrating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.meltelio.android.common.R;
import com.meltelio.android.common.bugreporter.BugReportThankYouActivity;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.backend.BackendServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarRatingTest {

    /**
     * A click posts its work to the main looper. Idling the looper runs that work before the
     * caller checks toasts or started activities.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noStarsIsRefusedOneToFourAskForFeedbackAndFiveThankAndOfferGooglePlay() {
        // Each rating gets a freshly built dialog, so an activity started in one pass is never
        // read in the next.
        for (int stars = 0; stars <= 5; stars++) {
            InternalStarRatingDialog dialog = Robolectric.buildActivity(InternalStarRatingDialog.class).setup().get();
            // For zero stars the bar is left as it was built.
            if (stars > 0) {
                ((RatingBar) dialog.findViewById(R.id.star_rating)).setRating(stars);
            }
            click(dialog, R.id.rating_submit_btn);
            Intent next = shadowOf(dialog).getNextStartedActivity();
            if (stars == 0) {
                // With no stars, the dialog shows a toast, starts nothing and stays open.
                assertEquals(dialog.getString(R.string.internal_star_rating_please_select_rating),
                        ShadowToast.getTextOfLatestToast());
                assertNull(next);
                assertFalse(dialog.isFinishing());
            } else if (stars < 5) {
                // One to four stars lead to the feedback form, which carries the rating as an
                // extra.
                assertEquals(InternalStarRatingFeedbackActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(stars, next.getIntExtra(InternalStarRatingFeedbackActivity.EXTRA_STAR_RATING, 0));
            } else {
                assertEquals(InternalStarRatingThankYouDialog.class.getName(), next.getComponent().getClassName());
                InternalStarRatingThankYouDialog thanks =
                        Robolectric.buildActivity(InternalStarRatingThankYouDialog.class, next).setup().get();
                // After five stars, the thank-you button opens the store page for the app's
                // package id.
                click(thanks, R.id.thank_you_submit_btn);
                assertEquals("market://details?id=com.meltelio.android.onavoid",
                        shadowOf(thanks).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void feedbackIsSentOnlyWithTextAndReachesTheServer() throws Exception {
        // Port 0 lets the server take any free port, and the events URL below is built from the
        // port it got.
        BackendServer server = new BackendServer(0).start();
        ClientIdentity identity = CommonSettings.getInstance().identity().get();
        // The server is given this client's public id and secret before any event is sent.
        server.identities.put(identity.publicId, identity.secret);
        CommonSettings.getInstance().marauderOverrideURL().set(
                "http://127.0.0.1:" + server.getPort() + BackendServer.EVENTS_PATH);

        InternalStarRatingFeedbackActivity feedback = Robolectric.buildActivity(InternalStarRatingFeedbackActivity.class,
                new Intent().putExtra(InternalStarRatingFeedbackActivity.EXTRA_STAR_RATING, 3)).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.bug_description);
        // Send is enabled only while the text is non-empty, and it is disabled again once the text
        // is cleared.
        assertFalse(feedback.findViewById(R.id.send_btn).isEnabled());
        text.setText("Too slow");
        assertTrue(feedback.findViewById(R.id.send_btn).isEnabled());
        text.setText("");
        assertFalse(feedback.findViewById(R.id.send_btn).isEnabled());
        // Even a click that reaches the disabled button sends nothing.
        click(feedback, R.id.send_btn);
        assertEquals(feedback.getString(R.string.bug_report_please_enter_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        text.setText("Too slow");
        click(feedback, R.id.send_btn);
        assertEquals(BugReportThankYouActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        // Events arrive off the test thread. Polling every 10 ms up to 3000 times allows about 30
        // seconds. If nothing came, the lookup below returns null and the next line throws.
        for (int i = 0; i < 3000 && sentFeedback(server) == null; i++) {
            Thread.sleep(10);
        }
        JsonObject extra = sentFeedback(server).getAsJsonObject("extra");
        assertEquals("Too slow", extra.get("feedback").getAsString());
        assertEquals(3, extra.get("star_rating").getAsInt());
    }

    /**
     * Returns the first event named internal_star_rating_feedback_sent, or null if none has
     * arrived.
     */
    private static JsonObject sentFeedback(BackendServer server) {
        // Iterating over a copy keeps events added meanwhile from disturbing the loop.
        for (JsonObject event : new ArrayList<>(server.events)) {
            if (event.get("name").getAsString().equals("internal_star_rating_feedback_sent")) {
                return event;
            }
        }
        return null;
    }
}
