package com.baidu.music.manager;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Called when the executor cannot accept a runnable; it removes that runnable from the executor's
 * queue, so the job is dropped without an exception.
 */
class RejectedJobHandler implements RejectedExecutionHandler {
    final JobThreadPool pool;

    RejectedJobHandler(JobThreadPool pool) {
        this.pool = pool;
    }

    @Override
    public void rejectedExecution(Runnable runnable,
            ThreadPoolExecutor executor) {
        executor.remove(runnable);
    }
}
