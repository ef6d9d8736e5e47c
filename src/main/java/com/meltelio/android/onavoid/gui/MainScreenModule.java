package com.meltelio.android.onavoid.gui;

/**
 * The main screen and the screens it opens: it only names the activities, dialogs and fragments
 * that inject themselves (see the adapter); their dependencies come from the other modules.
 */
public class MainScreenModule {
}
