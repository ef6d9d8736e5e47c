/*
 * Decides which analytics events to drop: auto-widget events whose action is a widget update or
 * screen on/off, plus any name in a name blacklist. Each decision is logged with its inputs.
 */
package com.meltelio.android.onavoid.utils;

import android.content.Intent;

import com.google.common.collect.ImmutableSet;
import com.meltelio.android.common.utils.EventsFilter;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.widget.providers.BaseAppWidgetProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CountEventsFilter implements EventsFilter {

    /**
     * Empty, so the name check in shouldSkip never matches until names are added here.
     */
    private static final ImmutableSet<String> SPAMMY_EVENT_NAMES = ImmutableSet.of();

    private static final ImmutableSet<String> SPAMMY_AUTO_WIDGET_ACTIONS = ImmutableSet.of(
        BaseAppWidgetProvider.WIDGET_UPDATE_ACTION, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);

    @Inject
    public CountEventsFilter() { }

    @Override
    public boolean shouldSkip(String name, Map<String, ?> extra) {
        boolean skip = isSpammyAutoWidgetEvent(name, extra) || SPAMMY_EVENT_NAMES.contains(name);
        Logger.dfmt("result=%s, name=%s, extra=%s", skip, name, extra);
        return skip;
    }

    /**
     * Reads extra only when name is "auto_widget"; extra must then be non-null, and a non-String
     * "action" value throws ClassCastException. ACTION_SCREEN_OFF skips the event, any other
     * action keeps it.
     */
    private boolean isSpammyAutoWidgetEvent(String name, Map<String, ?> extra) {
        if ("auto_widget".equals(name)) {
            String action = (String) extra.get("action");
            if (action != null && SPAMMY_AUTO_WIDGET_ACTIONS.contains(action)) {
                return true;
            }
        }
        return false;
    }
}
