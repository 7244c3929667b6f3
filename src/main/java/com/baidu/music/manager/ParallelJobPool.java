/*
 * Lazily created shared pool with two core and eight maximum threads at thread priority 3, built
 * with double-checked locking on a volatile field; submitJob sends each job to it.
 */
package com.baidu.music.manager;

public class ParallelJobPool extends JobThreadPool {
    private static volatile ParallelJobPool instance;

    private ParallelJobPool() {
        super(2, 8, 0, 3);
    }

    public static ParallelJobPool getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ParallelJobPool.class) {
            if (instance == null) {
                instance = new ParallelJobPool();
            }
        }

        return instance;
    }

    public static void submitJob(Job job) {
        ParallelJobPool.getInstance().submit(job);
    }
}
