package com.meltelio.android.onavoid.gui;

/**
 * The first-run screens and the UI they stand on: it only names the activities, fragments and
 * wizard steps that inject themselves (see the adapter); their dependencies come from the other
 * modules.
 */
public class GuiModule {
}
