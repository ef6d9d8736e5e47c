package com.meltelio.android.onavoid.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.meltelio.android.onavoid.CountApplication;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.LegacyDataPlan;
import com.meltelio.android.onavoid.dataplan.PayPerUseDataPlan;
import com.meltelio.android.onavoid.dataplan.PresetCapDataPlan;
import com.meltelio.android.onavoid.gui.activity.RoamingSetupScreenActivity;
import com.meltelio.android.onavoid.gui.activity.RoamingSetupScreenUnlimitedActivity;
import com.meltelio.android.onavoid.gui.activity.UnusedRoamingSetupScreenPayPerUseActivity;
import com.meltelio.android.onavoid.gui.activity.UnusedRoamingSetupScreenPresetActivity;
import com.meltelio.android.onavoid.service.BackgroundService;
import com.meltelio.android.onavoid.service.RoamingWatchdog;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

import org.joda.time.Weeks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The older version's roaming plan setup, which the roaming notification opens while no plan is
 * set: each plan type's screen stores the roaming plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CountApplication.class)
public class RoamingSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void roamingNotificationWithoutPlanOpensTheSetupWhichStoresTheChosenPlan() {
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        RoamingWatchdog.sendRefreshIntent(app);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
        assertEquals(RoamingSetupScreenActivity.class.getName(), opened.getComponent().getClassName());

        Activity setup = Robolectric.buildActivity(RoamingSetupScreenActivity.class, opened).setup().get();
        setup.findViewById(R.id.unlimited_plan).performClick();
        Intent unlimitedIntent = shadowOf(setup).getNextStartedActivityForResult().intent;
        Activity unlimited = Robolectric.buildActivity(RoamingSetupScreenUnlimitedActivity.class, unlimitedIntent).setup().get();
        unlimited.findViewById(R.id.pause_counters).performClick();
        assertEquals(LegacyDataPlan.Type.UNLIMITED, SystemRepository.getInstance().getRoamingDataPlan().getType());
        assertEquals(Activity.RESULT_OK, shadowOf(unlimited).getResultCode());
        shadowOf(setup).receiveResult(unlimitedIntent, Activity.RESULT_OK, null);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void presetCapIsStoredForThePeriodChosen() {
        Activity screen = Robolectric.buildActivity(UnusedRoamingSetupScreenPresetActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.limit_type)).setSelection(1);
        ((EditText) screen.findViewById(R.id.data_cap)).setText("100");
        ((EditText) screen.findViewById(R.id.price)).setText("5");
        screen.findViewById(R.id.set_roaming_plan).performClick();
        PresetCapDataPlan plan = (PresetCapDataPlan) SystemRepository.getInstance().getRoamingDataPlan();
        assertEquals(Weeks.ONE.toPeriod(), plan.getPeriod().toPeriod());
        assertEquals(100L << 20, plan.getCap());
    }

    @Test
    public void payPerUseTiersAreStoredAndReadBackAndAnEmptyPriceIsRefused() {
        Activity screen = Robolectric.buildActivity(UnusedRoamingSetupScreenPayPerUseActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.cap)).setText("1");
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        screen.findViewById(R.id.set_roaming_plan).performClick();
        assertEquals(app.getString(R.string.old_invalid_price_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(screen.isFinishing());

        EditText[] caps = {(EditText) screen.findViewById(R.id.first_tier).findViewById(R.id.cap),
                (EditText) screen.findViewById(R.id.tiers_container).findViewById(R.id.cap)};
        EditText[] prices = {(EditText) screen.findViewById(R.id.first_tier).findViewById(R.id.price),
                (EditText) screen.findViewById(R.id.tiers_container).findViewById(R.id.price)};
        caps[1].setText("2");
        prices[0].setText("0.5");
        prices[1].setText("0.25");
        screen.findViewById(R.id.set_roaming_plan).performClick();
        PayPerUseDataPlan plan = (PayPerUseDataPlan) SystemRepository.getInstance().getRoamingDataPlan();
        assertEquals(2, plan.getTiers().size());
        assertEquals(2L << 20, plan.getTiers().get(1).cap);
        assertEquals(0.25, plan.getTiers().get(1).pricePerMb, 0);
        assertTrue(screen.isFinishing());
    }
}
