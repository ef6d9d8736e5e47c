package com.meltelio.android.onavoid.nux;

import static com.meltelio.android.onavoid.nux.NuxTestSteps.assertTitle;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.click;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.next;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.common.base.Optional;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;
import com.meltelio.android.onavoid.gui.activity.LauncherActivity;
import com.meltelio.android.onavoid.gui.activity.TermsActivity;
import com.meltelio.android.onavoid.gui.activity.WelcomeScreenActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void newUserGoesFromTheLauncherThroughFirstRunToTheMainScreenWithThePlanChosen() throws Exception {
        // The terms the server has, served on this machine.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same JSON, whose terms identifier "v2" is looked for in the cache
        // below.
        server.createContext("/", exchange -> {
            byte[] body = "{\"tos_text\":\"Server terms\",\"pp_text\":\"Server privacy\",\"tos_pp_identifier\":\"v2\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 body, so the response is complete
            // when the exchange closes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class);
        try {
            // The launcher stays, stopped, under the first-run screens it opens.
            launcher.setup().pause().stop();
            // Set before the terms screen opens, so its fetch goes to the local server.
            CommonSettings.getInstance().webApiOverrideURL().set("http://127.0.0.1:" + server.getAddress().getPort() + "/");

            WelcomeScreenActivity welcome = next(launcher.get(), WelcomeScreenActivity.class);
            click(welcome, R.id.button_continue);
            assertTrue(welcome.isFinishing());

            // Terms: the bundled texts show, continue is enabled once both are loaded.
            TermsActivity terms = next(launcher.get(), TermsActivity.class);
            // The button is enabled only after both texts load, so the test waits for it instead
            // of checking at once.
            waitUntil(() -> terms.findViewById(R.id.agree_and_continue).isEnabled());
            click(terms, R.id.agree_and_continue);
            assertTrue(CommonSettings.getInstance().acceptedTermsOfServiceIdentifier().get().isPresent());
            // Meanwhile the server's texts were fetched and cached for the next time.
            waitUntil(() -> "v2".equals(RuntimeEnvironment.getApplication().getSharedPreferences("legal", 0)
                    .getString("terms_privacy_identifier", null)));

            NuxActivity nux = next(launcher.get(), NuxActivity.class);
            assertTrue(nux.getIntent().getBooleanExtra(NuxActivity.EXTRA_IS_DURING_NUX, false));

            // Plan type: OK without a choice is refused.
            assertTitle(nux, R.string.plan_type);
            click(nux, R.id.ok_button);
            assertEquals(nux.getString(R.string.data_plan_choose_error), ShadowToast.getTextOfLatestToast());
            assertTitle(nux, R.string.plan_type);
            click(nux, R.id.radio_recurring);
            click(nux, R.id.ok_button);

            // Details: a capped plan without an amount is refused; 2 GB monthly is taken.
            assertTitle(nux, R.string.plan_details);
            // Clicking the unlimited box turns the cap on; with no amount entered, OK is refused.
            click(nux, R.id.checkbox_unlimited);
            click(nux, R.id.ok_button);
            assertEquals(nux.getString(R.string.plan_limit_custom_invalid), ShadowToast.getTextOfLatestToast());
            assertTitle(nux, R.string.plan_details);
            ((EditText) nux.findViewById(R.id.plan_limit)).setText("2");
            ((NumberPicker) nux.findViewById(R.id.unit_picker)).setValue(1);
            click(nux, R.id.ok_button);

            // Cycle: renews on the 15th.
            assertTitle(nux, R.string.set_cycle);
            ((NumberPicker) nux.findViewById(R.id.number_picker_day)).setValue(14);
            click(nux, R.id.ok_button);

            // Data used so far: an empty field is refused, 300 MB is stored.
            assertTitle(nux, R.string.set_previously_used_data);
            // The fragment is kept now so its helper can still be read after the wizard finishes.
            SetPreviouslyUsedData usedStep = (SetPreviouslyUsedData) nux.getSupportFragmentManager()
                    .findFragmentById(org.codepond.wizardroid.R.id.step_container);
            click(nux, R.id.ok_button);
            assertEquals(nux.getString(R.string.set_previously_used_data_toast_message_error_reading_amount),
                    ShadowToast.getTextOfLatestToast());
            ((EditText) nux.findViewById(R.id.previously_used_value)).setText("300");
            click(nux, R.id.ok_button);
            // 300 entered means 300 * DataPlan.MB bytes.
            assertEquals(Optional.of(300 * DataPlan.MB), usedStep.previouslyUsedDataHelper.getPreviouslyUsedBytes());
            assertTrue(nux.isFinishing());

            NuxThankYouActivity thankYou = next(nux, NuxThankYouActivity.class);
            // The plan is stored as JSON and parsed back here to check its cap and cycle day.
            RecurringDataPlan plan = (RecurringDataPlan) DataPlan.fromJson(thankYou.settings.dataPlan().get().get());
            assertEquals(Optional.of(2 * DataPlan.GB), plan.dataCap());
            assertEquals(Optional.of(15), plan.getCycleDay());
            click(thankYou, R.id.ok_button);
            assertTrue(thankYou.settings.seenMainActivityNuxDialogs().get());

            // Back at the launcher, which sends the user on to the main screen.
            launcher.restart();
            assertEquals(LauncherActivity.MAIN_ACTIVITY,
                    shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
            assertTrue(launcher.get().isFinishing());

            // From now on the launcher goes straight to the main screen.
            LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            assertEquals(LauncherActivity.MAIN_ACTIVITY,
                    shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stops the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
