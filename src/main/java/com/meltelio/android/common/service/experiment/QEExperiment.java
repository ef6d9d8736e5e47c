/*
 * Holds one experiment assignment that Gson reads or writes under the SerializedName keys, and
 * records exposures through a lazily obtained EagerEventer. Each params entry maps a name to a
 * nested value carrying an int type and a string value. Group membership is decided by comparing
 * the group string with control, ignoring case. That test drives isExperimentActive and the 0 or 1
 * variant sent by logExposureToBothInfras. The eventer is injected apart from the data fields and
 * must be set before either logging method is called.
 */
package com.meltelio.android.common.service.experiment;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meltelio.android.common.storage.EagerEventer;

import dagger.Lazy;

import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class QEExperiment extends Experiment {

    /**
     * Value object for one params entry; equality and hash use both type and value, so two params
     * match only when both fields do.
     */
    public static class QEExperimentParam {
        @SerializedName("type")
        private int type;

        @SerializedName("value")
        private String value;

        /**
         * Leaves type at 0 and value null; Gson can use this constructor when building params
         * entries from JSON.
         */
        public QEExperimentParam(){
        }

        public QEExperimentParam(int type, String value) {
            setType(type);
            setValue(value);
        }

        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof QEExperimentParam)) {
                return false;
            }
            QEExperimentParam other = (QEExperimentParam) obj;
            return Objects.equal(this.type, other.type) &&
                    Objects.equal(this.value, other.value);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(type, value);
        }
    }

    @SerializedName("in_deploy_group")
    private boolean inDeployGroup;

    @SerializedName("unit_id")
    private String unitId;

    @SerializedName("group")
    private String group;

    @SerializedName("should_log")
    private boolean shouldLog;

    @SerializedName("time")
    private long time;

    @SerializedName("exposure_ttl")
    private int exposureTTL;

    @SerializedName("hash")
    private String hash;

    @SerializedName("experiment_name")
    private String experimentName;

    @SerializedName("experiment_name_for_reporting")
    private String experimentNameForReporting;

    @SerializedName("in_experiment")
    private boolean inExperiment;

    @SerializedName("params")
    private Map<String, QEExperimentParam> params;

    /**
     * Transient, so Gson skips it both when reading JSON and when printing in toString; it is set
     * only by injection and stays null on instances that were never injected.
     */
    @Inject
    transient Lazy<EagerEventer> mEagerEventer;

    public QEExperiment() {
        super();
    }

    /**
     * Routes every value through its setter; the params map is stored as the same reference that
     * was passed in.
     */
    public QEExperiment(boolean inDeployGroup, String unitId, String group, boolean shouldLog,
            long time, int exposureTTL, String hash, String experimentName,
            String experimentNameForReporting, boolean inExperiment,
            Map<String, QEExperimentParam> params)
    {
        super();

        setInDeployGroup(inDeployGroup);
        setUnitId(unitId);
        setGroup(group);
        setShouldLog(shouldLog);
        setTime(time);
        setExposureTTL(exposureTTL);
        setHash(hash);
        setExperimentName(experimentName);
        setExperimentNameForReporting(experimentNameForReporting);
        setInExperiment(inExperiment);
        setParams(params);
    }

    /**
     * Compares ignoring case, so Control and CONTROL also count as control; group must be non-null
     * because equalsIgnoreCase is called on it.
     */
    public boolean isControlGroup() {
        return getGroup().equalsIgnoreCase("control");
    }

    public boolean isInDeployGroup() {
        return inDeployGroup;
    }

    public void setInDeployGroup(boolean inDeployGroup) {
        this.inDeployGroup = inDeployGroup;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isShouldLog() {
        return shouldLog;
    }

    public void setShouldLog(boolean shouldLog) {
        this.shouldLog = shouldLog;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getExposureTTL() {
        return exposureTTL;
    }

    public void setExposureTTL(int exposureTTL) {
        this.exposureTTL = exposureTTL;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getExperimentName() {
        return experimentName;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    /*
     * Name used when reporting the experiment; falls back to experiment_name
     * when experiment_name_for_reporting is not set.
     */
    public String getExperimentNameForReporting() {
        // Both null and the empty string count as unset, e.g. a reporting name of "" with
        // experimentName "x" returns "x".
        return Strings.isNullOrEmpty(experimentNameForReporting) ?
               getExperimentName() : experimentNameForReporting;
    }
    public void setExperimentNameForReporting(String experimentNameForReporting) {
        this.experimentNameForReporting = experimentNameForReporting;
    }

    public boolean isInExperiment() {
        return inExperiment;
    }

    public void setInExperiment(boolean inExperiment) {
        this.inExperiment = inExperiment;
    }

    public Map<String, QEExperimentParam> getParams() {
        return params;
    }

    public void setParams(Map<String, QEExperimentParam> params) {
        this.params = params;
    }

    /**
     * Compares every serialized field except time and experimentNameForReporting, and ignores the
     * injected eventer; hashCode uses the same nine fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QEExperiment)) {
            return false;
        }
        QEExperiment other = (QEExperiment) obj;
        return inDeployGroup == other.inDeployGroup &&
                Objects.equal(unitId, other.unitId) &&
                Objects.equal(group, other.group) &&
                shouldLog == other.shouldLog &&
                exposureTTL == other.exposureTTL &&
                Objects.equal(hash, other.hash) &&
                Objects.equal(experimentName, other.experimentName) &&
                inExperiment == other.inExperiment &&
                Objects.equal(params, other.params);

    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                inDeployGroup,
                unitId,
                group,
                shouldLog,
                exposureTTL,
                hash,
                experimentName,
                inExperiment,
                params
                );
    }

    @Override
    public String toString() {

        // Builds a fresh pretty-printing Gson on each call and prints the SerializedName keys; the
        // transient eventer is left out of the output.
        Gson g = new GsonBuilder().setPrettyPrinting().create();
        return g.toJson(this);
    }

    /**
     * True for any group other than control, e.g. group treatment gives true and Control gives
     * false.
     */
    protected boolean isExperimentActive() {
        return !isControlGroup();
    }

    /**
     * Calling get on the Lazy obtains the EagerEventer on first use, and the whole experiment
     * object is handed over as the event.
     */
    public void logExposure() {
        mEagerEventer.get().addExperimentEvent(this);
    }

    /*
     * Logs the exposure as an experiment event and through ExperimentHelper
     */
    public void logExposureToBothInfras(int experimentId, DateTime experimentStart) {
        logExposure();
        // The second record carries variant 0 for the control group and 1 otherwise, plus the
        // reporting name, the raw group string, the given start time and an empty extra map.
        ExperimentHelper.sendExperimentEvent(
                mEagerEventer.get(),
                experimentId,
                getExperimentNameForReporting(),
                isControlGroup() ? 0 : 1, getGroup(), experimentStart, ImmutableMap.of());
    }
}
