package com.meltelio.android.common.bugreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.R;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.gui.OpenSourceLicensesActivity;
import com.meltelio.android.common.rageshake.RageShakeDialog;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoShakesOnAScreenOfferAReportAndSendingItUploadsTheDescriptionAndTheScreenshot() throws Exception {
        BackendServer server = new BackendServer(0).start();
        CommonSettings.getInstance().webApiOverrideURL().set(server.getUrl());
        ClientIdentity identity = CommonSettings.getInstance().identity().get();
        server.identities.put(identity.publicId, identity.secret);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        // The licences screen shows its text; two shakes on it (each 300 ms of strong movement).
        final Activity screen = Robolectric.buildActivity(OpenSourceLicensesActivity.class).setup().get();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.text)).getText().toString().contains("Apache License"));
        long time = 0;
        for (int sample = 0; sample < 14; sample++, time += 50000000L) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {20, 20, 20}).setTimestamp(time).build());
        }
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals(RageShakeDialog.class.getName(), offer.getComponent().getClassName());
        BugReport report = offer.getParcelableExtra("report");
        File screenshot = new File(report.getScreenshotUris().get(0).getPath());
        String png = new String(Files.readAllBytes(screenshot.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(png.isEmpty());

        // The dialog hands the report on with the app's reporter settings.
        RageShakeDialog dialog = Robolectric.buildActivity(RageShakeDialog.class, offer).setup().get();
        click(dialog, R.id.rageshake_submit_btn);
        assertTrue(dialog.isFinishing());
        BugReportActivity form = Robolectric.buildActivity(BugReportActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.image_picker_thumbnail_image).getVisibility());

        // No description: nothing is sent.
        click(form, R.id.send_btn);
        assertEquals(form.getString(R.string.bug_report_please_enter_text), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // The server is down: a toast tells it, and no thanks open.
        server.stop();
        ((EditText) form.findViewById(R.id.bug_description)).setText("The numbers are wrong");
        click(form, R.id.send_btn);
        waitUntil(() -> form.getString(R.string.bug_report_fail_text).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Sent again with the server up: the thanks open once it is uploaded.
        BackendServer up = new BackendServer(0).start();
        CommonSettings.getInstance().webApiOverrideURL().set(up.getUrl());
        up.identities.put(identity.publicId, identity.secret);
        BugReportActivity again = Robolectric.buildActivity(BugReportActivity.class, form.getIntent()).setup().get();
        ((EditText) again.findViewById(R.id.bug_description)).setText("The numbers are wrong");
        click(again, R.id.send_btn);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(BugReportThankYouActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, up.bugReports.size());
        String sent = new String(up.bugReports.get(0), StandardCharsets.ISO_8859_1);
        assertTrue(sent.contains("The numbers are wrong"));
        assertTrue(sent.contains(AppConsts.getInstance().getBugReporterCategoryId()));
        assertTrue(sent.contains("filename=\"screenshot.png\"\r\nContent-Type: image/png\r\nContent-Length: "
                + png.length() + "\r\n\r\n" + png));
    }
}
