package com.meltelio.android.onavoid.nux;

import static com.meltelio.android.onavoid.nux.NuxTestSteps.assertTitle;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.click;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.idle;
import static com.meltelio.android.onavoid.nux.NuxTestSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.meltelio.android.onavoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NuxWizardTest {

    @Test
    public void skipMovesOnAndBackReturnsToTheStepBefore() {
        NuxActivity nux = Robolectric.buildActivity(NuxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NuxActivity.class)
                        .putExtra(NuxActivity.EXTRA_IS_DURING_NUX, true)).setup().get();
        idle();
        // The first step has none before it, so Back is hidden but keeps its place in the layout.
        assertEquals(View.INVISIBLE, nux.findViewById(R.id.back_button).getVisibility());
        click(nux, R.id.radio_prepaid);
        click(nux, R.id.ok_button);

        // Prepaid details offer prepaid lengths; skipping them goes on to the prepaid start date.
        assertTitle(nux, R.string.plan_details);
        // A daily entry first in the picker shows that the prepaid choice reached this step.
        assertEquals(nux.getString(R.string.plan_name_daily),
                ((NumberPicker) nux.findViewById(R.id.set_cycle_length)).getDisplayedValues()[0]);
        click(nux, R.id.skip_button);
        assertTitle(nux, R.string.start_date);

        click(nux, R.id.back_button);
        assertTitle(nux, R.string.plan_details);
        click(nux, R.id.back_button);
        assertTitle(nux, R.string.plan_type);
        // Going back keeps the choice made earlier.
        assertTrue(((RadioButton) nux.findViewById(R.id.radio_prepaid)).isChecked());

        // Skipping the plan type ends the wizard without saving a plan.
        click(nux, R.id.skip_button);
        assertTrue(nux.isFinishing());
        // The wizard hands over to the thank-you screen even when it is skipped.
        next(nux, NuxThankYouActivity.class);
        assertFalse(nux.dataPlanProvider.isDataPlanDefined());
    }
}
