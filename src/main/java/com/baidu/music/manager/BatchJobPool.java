/*
 * Lazily created shared pool with three core and eight maximum threads at thread priority 8, built
 * with double-checked locking on a volatile field; submitJob sends each job to it.
 */
package com.baidu.music.manager;

public class BatchJobPool extends JobThreadPool {
    private static volatile BatchJobPool instance;

    private BatchJobPool() {
        super(3, 8, 0, 8);
    }

    public static BatchJobPool getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (BatchJobPool.class) {
            if (instance == null) {
                instance = new BatchJobPool();
            }
        }

        return instance;
    }

    public static void submitJob(Job job) {
        BatchJobPool.getInstance().submit(job);
    }
}
