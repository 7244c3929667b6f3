package com.baidu.music.manager;

/**
 * the thread pool only suit for background tasks, every task will have low
 * priority.
 */
public class BackgroundJobPool extends JobThreadPool {
    private static volatile BackgroundJobPool instance;

    private BackgroundJobPool() {
        // A single thread at priority 1, the lowest Thread allows.
        super(1, 1, 0, 1);
    }

    public static BackgroundJobPool getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (BackgroundJobPool.class) {
            if (instance == null) {
                instance = new BackgroundJobPool();
            }
        }

        return instance;
    }

    public static void submitJob(Job job) {
        BackgroundJobPool.getInstance().submit(job);
    }
}
