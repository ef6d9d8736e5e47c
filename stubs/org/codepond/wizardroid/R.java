// Stand-in for the R class of WizarDroid (org.codepond:wizardroid), served by no registry here: the
// step container id that a wizard layout declares with @id/step_container (pinned in the app's R).
package org.codepond.wizardroid;

public final class R {
    public static final class id {
        public static final int step_container = 0x7f0d0600;
    }
}
