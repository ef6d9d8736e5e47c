/*
 * Lists three time periods, DAILY, WEEKLY and MONTHLY, with no fields or methods.
 */
package com.meltelio.android.common.gui;

public enum TimeFrame {
    DAILY, WEEKLY, MONTHLY;
}
