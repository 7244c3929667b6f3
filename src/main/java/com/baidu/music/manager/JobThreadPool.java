package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.baidu.util.LogUtil;

/**
 * Base for the shared pools: wraps a ThreadPoolExecutor with a ten-slot queue, a factory giving
 * threads the requested priority, and a handler for rejected work. submit schedules a timeout
 * message on the main looper, hands the job's runnable to the executor and records its Future in a
 * weak map keyed by job; remove and purge cancel those futures. All three are synchronized on the
 * pool.
 */
public abstract class JobThreadPool {
    private WeakHashMap<Job, Future<?>> futures;
    private ThreadPoolExecutor executor;
    private ArrayBlockingQueue<Runnable> queue;
    private static Handler timeoutHandler = new TimeoutHandler(Looper.getMainLooper());

    public JobThreadPool(int coreSize, int maxSize, long timeout,
            int priority) {
        futures = new WeakHashMap<Job, Future<?>>();
        // Capacity 10: once the core threads are busy, up to ten runnables wait here before extra
        // threads up to maxSize are started; past that, RejectedJobHandler is called.
        queue = new ArrayBlockingQueue<Runnable>(10);
        executor = new ThreadPoolExecutor(coreSize, maxSize, timeout,
                TimeUnit.SECONDS, queue, new PriorityThreadFactory(this,
                        priority), new RejectedJobHandler(this));
    }

    synchronized void purge() {
        executor.purge();
        queue.clear();

        if (!futures.isEmpty()) {
            for (Job job : futures.keySet()) {
                Future<?> future = futures.get(job);
                LogUtil.debug("ThreadPool", "Purge thread pool, "  + job.getName() + " removed!");
                if (future != null) {
                    future.cancel(true);
                }
            }
            futures.clear();
        }
    }

    synchronized void submit(Job job) {
        if (job != null) {
            LogUtil.debug("ThreadPool", "Put " + job.getName() + " into thread pool!");

            if (job.getTimeoutMillis() > 0) {
                // With the default 30000 ms, TimeoutHandler gets this message 30 seconds after
                // submission and cancels the job whether or not it finished.
                Message message = timeoutHandler.obtainMessage(1, job);
                timeoutHandler.sendMessageDelayed(message, job.getTimeoutMillis());
            }

            Future<?> future = executor.submit(job.getRunnable());
            job.setPool(this);
            futures.put(job, future);
        }
    }

    synchronized void remove(Job job) {
        if (job != null) {
            Future<?> future = futures.remove(job);
            if (future != null) {
                future.cancel(true);
            }

            executor.remove(job.getRunnable());
            job.setPool(null);
        }
    }
}
