/*
 * A web view built from an activity that exposes the given script interface to page JavaScript
 * under the name onv.
 */
package com.meltelio.android.onavoid.gui.views;

import android.app.Activity;

import com.meltelio.android.common.gui.views.MeltelioWebView;
import com.meltelio.android.onavoid.MeltelioCountJavascriptInterface;

public class DynamicContentWebView extends MeltelioWebView {

    public DynamicContentWebView(Activity activity, MeltelioCountJavascriptInterface javascriptInterface) {
        super(activity);
        addJavascriptInterface(javascriptInterface, "onv");
    }
}
