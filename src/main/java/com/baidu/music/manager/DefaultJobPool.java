package com.baidu.music.manager;

/**
 * The pool a job belongs to until JobThreadPool.submit hands it to the pool that runs it.
 */
public class DefaultJobPool extends JobThreadPool {
    private static volatile DefaultJobPool instance;

    private DefaultJobPool() {
        // 2 core threads, up to 8, idle timeout 0 s, and thread priority 5.
        super(2, 8, 0, 5);
    }

    public static DefaultJobPool getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (DefaultJobPool.class) {
            if (instance == null) {
                instance = new DefaultJobPool();
            }
        }

        return instance;
    }
}
