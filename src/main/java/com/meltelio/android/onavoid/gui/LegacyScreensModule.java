package com.meltelio.android.onavoid.gui;

/**
 * The screens of the older version: it only names the dialogs, activities and fragments that
 * inject themselves (see the adapter); their dependencies come from the other modules.
 */
public class LegacyScreensModule {
}
