package com.meltelio.android.onavoid.service;

/**
 * Whether the roaming notification must be shown, cancelled or left as it is: it is up while the
 * device roams and the user wants to be told, so only a change of either decides anything.
 */
public class RoamingNotificationDecisions {

    public enum Decision {
        SHOW, CANCEL, NOTHING
    }

    private final boolean currentlyRoaming;
    private final boolean previouslyRoaming;
    private final boolean currentlyShouldNotify;
    private final boolean previouslyShouldNotify;

    public RoamingNotificationDecisions(boolean currentlyRoaming, boolean previouslyRoaming,
            boolean currentlyShouldNotify, boolean previouslyShouldNotify) {
        this.currentlyRoaming = currentlyRoaming;
        this.previouslyRoaming = previouslyRoaming;
        this.currentlyShouldNotify = currentlyShouldNotify;
        this.previouslyShouldNotify = previouslyShouldNotify;
    }

    public Decision notificationDecision() {
        // The notification is up exactly when the device was roaming and the user wanted to be
        // told.
        boolean wasShown = previouslyRoaming && previouslyShouldNotify;
        boolean mustShow = currentlyRoaming && currentlyShouldNotify;
        if (mustShow && !wasShown) {
            return Decision.SHOW;
        } else if (wasShown && !mustShow) {
            return Decision.CANCEL;
        }
        // For example still roaming and still notifying, or not roaming both times.
        return Decision.NOTHING;
    }
}
