/*
 * Builds the two MB/GB unit choices for a spinner, labelled with the formatter's localized suffix
 * text; the int constants are item values, not byte counts.
 */
package com.meltelio.android.common.utils;

import android.content.res.Resources;

public class SizeUnitSpinnerItemFactory {
    public static final int MB = 0;
    public static final int GB = 1;

    private final SpinnerItem[] spinnerItems;
    public final SizeFormatter sizeFormatter;

    public SizeUnitSpinnerItemFactory(Resources resources) {
        sizeFormatter = new SizeFormatter(resources);
        spinnerItems = new SpinnerItem[]{
                new SpinnerItem<>(sizeFormatter.getMbString(), MB),
                new SpinnerItem<>(sizeFormatter.getGbString(), GB),
        };
    }

    /**
     * Returns the stored array itself, so changes to it are seen by later callers.
     */
    public SpinnerItem[] getArray() {
        return spinnerItems;
    }
}
