/*
 * Keeps the latest DataPlan.Builder received on the bus and republishes it as a
 * DataPlanBuilderAvailableEvent. A created event stores the builder and posts an available event
 * at once. While registered, the @Produce method also hands the current builder to each newly
 * registered subscriber.
 */
package com.meltelio.android.onavoid.nux;

import com.meltelio.android.onavoid.dataplan.DataPlan;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Keeps the latest data plan builder posted on the bus and produces it
 * to subscribers while registered.
 */
public class NuxDataPlanProvider {

    private final Bus bus;
    /**
     * Stays null until the first created event arrives, so events produced before then carry a
     * null builder.
     */
    private DataPlan.Builder builder;

    @Inject
    public NuxDataPlanProvider(Bus bus) {
        this.bus = bus;
    }

    public void register() {
        bus.register(this);
    }

    public void unregister() {
        bus.unregister(this);

    }

    @Produce
    public DataPlanBuilderAvailableEvent produceDataPlanBuilder() {
        return new DataPlanBuilderAvailableEvent(this.builder);
    }

    @Subscribe
    public void attainDataPlanBuilder(DataPlanBuilderCreatedEvent event) {
        this.builder = event.builder;
        // Reuses the producer so a posted event and a produced event are built the same way.
        bus.post(produceDataPlanBuilder());
    }

    public class DataPlanBuilderAvailableEvent {
        public final DataPlan.Builder builder;

        public DataPlanBuilderAvailableEvent(DataPlan.Builder builder) {
            this.builder = builder;
        }
    }

    public static class DataPlanBuilderCreatedEvent {
        public final DataPlan.Builder builder;

        public DataPlanBuilderCreatedEvent(DataPlan.Builder builder) {
            this.builder = builder;
        }
    }
}
