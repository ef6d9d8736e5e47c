// Stand-in for WizarDroid's (org.codepond:wizardroid) WizardStep, served by no registry here: one
// page of a wizard, a support Fragment told when the wizard enters and leaves it.
package org.codepond.wizardroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class WizardStep extends Fragment {
    public static final int EXIT_NEXT = 0;
    public static final int EXIT_PREVIOUS = 1;

    Wizard wizard;

    /** Called once the step's view exists, when the wizard shows this step. */
    public void onEnter() {
    }

    /** Called when the wizard leaves this step, with EXIT_NEXT or EXIT_PREVIOUS. */
    public void onExit(int exitCode) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (wizard != null) {
            wizard.onStepViewCreated(this);
        }
    }
}
