package com.facebook.funnellogger.core;

/**
 * An interface for query if one funnel should be sampled
 */
public interface Sampler {

    // This is an arbitrarily high sampling rate to indicate that a funnel should
    // not be sampled
    int NOT_SAMPLED = Integer.MAX_VALUE;

    /**
     * Return a sampling rate for a given funnel definition
     *
     * @param funnelDef the funnel definition to sample
     * @return an integer that represents the sampling rate.  Return
     * {@link #NOT_SAMPLED} to not sample.
     *
     */
    int sample(FunnelDefinition funnelDef);
}
