package com.meltelio.marauder;

import java.util.UUID;

/**
 * A logging session: one id, and a sequence number that tells its batches apart.
 */
public class MarauderSession {
    public final String id;
    /**
     * The sequence is -1 until the first startNewBatch().
     */
    private int seq;

    /**
     * A new random session; its first batch, after startNewBatch(), has sequence 0.
     */
    public MarauderSession() {
        this(UUID.randomUUID().toString(), -1);
    }

    /**
     * This constructor resumes a stored session. The next batch gets seq + 1.
     */
    public MarauderSession(String id, int seq) {
        this.id = id;
        this.seq = seq;
    }

    /**
     * Synchronized so that increments from several threads are not lost.
     */
    public synchronized void startNewBatch() {
        seq++;
    }

    public synchronized int getSeq() {
        return seq;
    }
}
