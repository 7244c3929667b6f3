/*
 * One shared pool with a single thread at priority 5. submitJob purges all queued and running jobs
 * first, so only the newest runs, while enqueueJob keeps them and appends.
 */
package com.baidu.music.manager;

public class SingleThreadJobPool extends JobThreadPool {
    private static volatile SingleThreadJobPool instance;

    private SingleThreadJobPool() {
        super(1, 1, 0, 5);
    }

    public static SingleThreadJobPool getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (SingleThreadJobPool.class) {
            if (instance == null) {
                instance = new SingleThreadJobPool();
            }
        }

        return instance;
    }

    public static void submitJob(Job job) {
        // Purge comes before submit; the other order would cancel the job just added.
        SingleThreadJobPool.getInstance().purge();
        SingleThreadJobPool.getInstance().submit(job);
    }

    /**
     * Queues the job behind the ones already submitted, in order, without purging them.
     */
    public static void enqueueJob(Job job) {
        SingleThreadJobPool.getInstance().submit(job);
    }
}
