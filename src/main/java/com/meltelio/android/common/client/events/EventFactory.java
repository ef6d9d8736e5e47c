package com.meltelio.android.common.client.events;

import android.content.Context;

import com.meltelio.android.common.client.Event;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.PublicIdUtils;

import org.json.JSONObject;

/**
 * Builds the events that EventNotifier sends to notify_events, stamped with the time they are
 * created and the device's public id.
 */
public class EventFactory {
    /**
     * The event types sent to notify_events; create passes each one as both of Event's first two
     * arguments.
     */
    public static final int USER_AWARE = 1;
    public static final int SERVICE_ACTIVE = 2;
    public static final int EXTEND_MARKET_CLICK = 3;
    public static final int WIDGET_ACTIVE = 4;

    private final RegistrationRepositoryInterface repository;

    public EventFactory(Context context, RegistrationRepositoryInterface repository) {
        this.repository = repository;
    }

    public Event createUserAwareEvent() {
        return create(USER_AWARE);
    }

    public Event createServiceActiveEvent() {
        return create(SERVICE_ACTIVE);
    }

    public Event createExtendMarketClickEvent() {
        return create(EXTEND_MARKET_CLICK);
    }

    public Event createWidgetActiveEvent() {
        return create(WIDGET_ACTIVE);
    }

    private Event create(int type) {
        // Whole seconds since the epoch with the milliseconds dropped, e.g. 1500 ms gives 1.
        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        return new Event(type, type, nowSeconds, PublicIdUtils.fullOrUnknown(repository)) {
            // These events add no params of their own; the JSON holds only what Event itself
            // writes.
            @Override
            protected void addEventParamsToJson(JSONObject json) {
            }
        };
    }
}
