package com.meltelio.android.common.bugreporter;

import com.meltelio.android.common.bugreporter.extras.FlytrapExtras;

/**
 * The bug report, rage shake and star rating bindings: the extras the app adds to its bug reports,
 * and the screens and receivers that inject themselves (see the adapter).
 */
public class BugReporterModule {
    private final FlytrapExtras flytrapExtras;

    /**
     * The app supplies its extras object, and this same object is returned whenever the graph asks
     * for it.
     */
    public BugReporterModule(FlytrapExtras flytrapExtras) {
        this.flytrapExtras = flytrapExtras;
    }

    FlytrapExtras provideFlytrapExtras() {
        return flytrapExtras;
    }
}
