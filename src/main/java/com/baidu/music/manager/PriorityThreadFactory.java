package com.baidu.music.manager;

import java.util.concurrent.ThreadFactory;

/**
 * Creates each executor thread with the priority passed in by the owning pool, for example 1 for
 * BackgroundJobPool and 8 for BatchJobPool.
 */
class PriorityThreadFactory implements ThreadFactory {
    final JobThreadPool pool;
    private final int priority;

    PriorityThreadFactory(JobThreadPool pool, int priority) {
        this.pool = pool;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setPriority(priority);
        return thread;
    }
}
