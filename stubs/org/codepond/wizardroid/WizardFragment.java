// Stand-in for WizarDroid's (org.codepond:wizardroid) WizardFragment, served by no registry here: the
// support Fragment that hosts a Wizard; its layout holds a container with @id/step_container.
package org.codepond.wizardroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class WizardFragment extends Fragment implements Wizard.WizardCallbacks {

    protected Wizard wizard;

    /** Returns the steps of this wizard. */
    public abstract WizardFlow onSetup();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (wizard == null) {
            wizard = new Wizard(onSetup(), this, getFragmentManager());
            wizard.setCurrentStep(0);
        }
    }

    @Override
    public void onStepChanged() {
    }

    @Override
    public void onStepAttached() {
    }

    @Override
    public void onWizardComplete() {
        getActivity().finish();
    }
}
