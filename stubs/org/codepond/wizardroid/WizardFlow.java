// Stand-in for WizarDroid's (org.codepond:wizardroid) WizardFlow, served by no registry here: the
// ordered step classes of a wizard.
package org.codepond.wizardroid;

import java.util.ArrayList;
import java.util.List;

public class WizardFlow {
    private final List<Class<? extends WizardStep>> steps;

    private WizardFlow(List<Class<? extends WizardStep>> steps) {
        this.steps = steps;
    }

    int getStepsCount() {
        return steps.size();
    }

    WizardStep createStep(int position) {
        try {
            return steps.get(position).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Step " + steps.get(position).getName() + " needs a public no-arg constructor", e);
        }
    }

    public static class Builder {
        private final List<Class<? extends WizardStep>> steps = new ArrayList<Class<? extends WizardStep>>();

        public Builder addStep(Class<? extends WizardStep> stepClass) {
            steps.add(stepClass);
            return this;
        }

        public WizardFlow create() {
            return new WizardFlow(steps);
        }
    }
}
