package com.meltelio.android.onavoid.nux;

import static com.meltelio.android.onavoid.nux.NuxTestSteps.assertTitle;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.click;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.idle;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.common.base.Optional;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.meltelio.android.onavoid.dataplan.RecurringDataPlan;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NuxPlanEditTest {

    @Test
    public void editingAPlanOfOneAndAHalfGigabytesInAGermanLocaleKeepsItsCap() {
        // The default locale is restored in finally so later tests do not run in German.
        Locale locale = Locale.getDefault();
        // In German 1.5 is written "1,5"; the field must still show "1.5" and give back the same
        // cap.
        Locale.setDefault(Locale.GERMANY);
        try {
            // 1.5 GB in bytes; the division is exact whenever DataPlan.GB is even.
            DataPlan plan = new RecurringDataPlan.Builder().setCycleStartTime(DateTime.now()).setPeriod(Months.ONE)
                    .setDataCap(Optional.of(3 * DataPlan.GB / 2)).setIsDefaultPlan(false).build();
            NuxActivity nux = Robolectric.buildActivity(NuxActivity.class, NuxActivity.dataPlanEditIntent(
                    RuntimeEnvironment.getApplication(), NuxActivity.DataPlanEditState.EditPlanDetails, plan))
                    .setup().get();
            // Runs the queued work so the details step is shown before its title is checked.
            idle();
            assertTitle(nux, R.string.plan_details);
            assertEquals("1.5", ((EditText) nux.findViewById(R.id.plan_limit)).getText().toString());

            // Confirmed unchanged, the step hands on the same cap.
            click(nux, R.id.ok_button);
            // The cap comes back in bytes, so reading "1.5" back must not round it.
            assertEquals(3 * DataPlan.GB / 2, nux.getIntent().getLongExtra(NuxActivity.EXTRA_DATA_CAP, 0));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
