/*
 * Base for experiments defined by an id, name, group, group name, start date and string data map,
 * as built on ExperimentFactory's "type" path. handle() reports the experiment through
 * ExperimentHelper with the injected eventer, then runs the onHandle() hook. Subclasses add
 * behaviour by overriding onHandle() and can filter the reported data through
 * getDataForMarauderEvent(). Equality covers all six fields and ignores the eventer.
 */
package com.meltelio.android.common.service.experiment;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.service.experiment.ExperimentHelper.ExperimentKey;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.Logger;

import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;

@SuppressWarnings("UnusedDeclaration")
public abstract class GenericExperiment extends Experiment {
    public final int id;
    public final String name;
    public final int group;
    public final String groupName;
	public final DateTime startDate;
    public final Map<String, String> data;

    /**
     * Set only by injection; handle() passes it straight to ExperimentHelper, so injection must
     * come first.
     */
    @Inject EagerEventer eventer;

    /**
     * Shared placeholder with zero ids, empty strings and empty data; its start date is taken when
     * the class initializes.
     */
    public static final GenericExperiment EMPTY_GENERIC_EXPERIMENT = new GenericExperiment() { };
    private GenericExperiment() { this(0, "", 0, "", DateTime.now(), ImmutableMap.<String, String>of()); }

    @SuppressWarnings("unchecked")
    protected GenericExperiment(int id,
                                String name,
                                int group,
                                String groupName,
                                DateTime startDate,
                                Map<String, String> data) {
        this.id = id;
        this.name = name;
        this.group = group;
        this.groupName = groupName;
        this.startDate = startDate;
        this.data = data;
    }

    protected String getValue(ExperimentKey key) {
        // Returns null when the key is absent.
        return getValue(key, null);
    }
    protected String getValue(ExperimentKey key, String defaultValue) {
        // Looks up by the constant's name; for example, ExperimentKey.title reads the "title"
        // entry.
        return data.containsKey(key.toString()) ? data.get(key.toString()) : defaultValue;
    }

    @Override
    protected void handle() {
        Logger.dfmt("Handling experiment %s", name);

        // The event is sent before onHandle() and carries whatever getDataForMarauderEvent
        // returns, while the data field itself is left unchanged.
        ExperimentHelper.sendExperimentEvent(eventer, id, name, group, groupName, startDate, getDataForMarauderEvent(data));
        onHandle();
    }

    protected void onHandle() {}

    protected Map<String, String> getDataForMarauderEvent(Map<String, String> data) {
        return data;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        // Using instanceof lets two different GenericExperiment subclasses with the same six
        // fields compare equal.
        if (!(other instanceof GenericExperiment))
            return false;

        GenericExperiment e = (GenericExperiment)other;
        return id == e.id &&
                Objects.equal(name, e.name) &&
                group == e.group &&
                Objects.equal(groupName, e.groupName) &&
                Objects.equal(startDate, e.startDate) &&
                Objects.equal(data, e.data);

    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, name, group, groupName, startDate, data);
    }

}
