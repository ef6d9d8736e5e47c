// Stand-in for WizarDroid's (org.codepond:wizardroid) Wizard, served by no registry here: shows the
// steps of a WizardFlow one at a time in the step container, moves next/back, and reports completion.
package org.codepond.wizardroid;

import android.support.v4.app.FragmentManager;

public class Wizard {

    public interface WizardCallbacks {
        void onStepChanged();

        void onStepAttached();

        void onWizardComplete();
    }

    private final WizardFlow flow;
    private final WizardCallbacks callbacks;
    private final FragmentManager fragmentManager;
    private int position = -1;
    private WizardStep currentStep;
    private boolean entered;

    public Wizard(WizardFlow flow, WizardCallbacks callbacks, FragmentManager fragmentManager) {
        this.flow = flow;
        this.callbacks = callbacks;
        this.fragmentManager = fragmentManager;
    }

    public void goNext() {
        if (isLastStep()) {
            finish();
        } else {
            exitCurrentStep(WizardStep.EXIT_NEXT);
            setCurrentStep(position + 1);
        }
    }

    public void goBack() {
        if (!isFirstStep()) {
            exitCurrentStep(WizardStep.EXIT_PREVIOUS);
            setCurrentStep(position - 1);
        }
    }

    /** Ends the wizard at the current step. */
    public void finish() {
        exitCurrentStep(WizardStep.EXIT_NEXT);
        callbacks.onWizardComplete();
    }

    public void setCurrentStep(int stepPosition) {
        position = stepPosition;
        currentStep = flow.createStep(stepPosition);
        currentStep.wizard = this;
        entered = false;
        // Committed, not executed at once: the step that was left stays attached until the
        // transaction runs, so the click that moved on can finish with it.
        fragmentManager.beginTransaction().replace(R.id.step_container, currentStep).commit();
    }

    /**
     * The new step is entered, and the change reported, once its view exists.
     */
    void onStepViewCreated(WizardStep step) {
        if (step == currentStep && !entered) {
            entered = true;
            callbacks.onStepAttached();
            step.onEnter();
            callbacks.onStepChanged();
        }
    }

    private void exitCurrentStep(int exitCode) {
        if (currentStep != null && entered) {
            entered = false;
            currentStep.onExit(exitCode);
        }
    }

    public WizardStep getCurrentStep() {
        return currentStep;
    }

    public int getCurrentStepPosition() {
        return position;
    }

    public int getStepCount() {
        return flow.getStepsCount();
    }

    public boolean isFirstStep() {
        return position == 0;
    }

    public boolean isLastStep() {
        return position == flow.getStepsCount() - 1;
    }
}
