package com.facebook.common.executors;

import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Stand-in for the maker's executor type (no registry serves it): an executor that queues its work
 * and can drop what is still queued (DefaultConstrainedListeningExecutorService implements it).
 */
public interface QueueingListeningExecutorService extends ListeningExecutorService {
    void cancelQueuedTasks();
}
