/*
 * Provides DataApis as a new FakeDataApis on each call, built on the application context taken
 * from the constructor's argument.
 */
package com.meltelio.android.onavoid.api;

import android.content.Context;

public class FakeApisModule {
    private final Context context;

    public FakeApisModule(Context context) {
        this.context = context.getApplicationContext();
    }

    DataApis provideDataApis() {
        return new FakeDataApis(context);
    }
}
