/*
 * Base for asynchronous work: a subclass supplies execute, which JobRunnable runs on a pool thread
 * before posting the job to the main-looper handler. Each job starts bound to DefaultJobPool with
 * a 30-second timeout, and cancel or finalize detach it from whatever pool it is in.
 */
package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * asynchrous running task
 */
public abstract class Job {
    private static int jobCount = 0;

    static Handler mainHandler = new JobResultHandler(Looper.getMainLooper());

    private Runnable runnable;
    String name;
    JobThreadPool pool;
    private int timeoutMillis;
    boolean finished;
    private boolean cancelled;

    public Job() {
        // Default names are numbered from the static counter, so the first job constructed is
        // named Job-0, the next Job-1.
        name = "Job-" + String.valueOf(jobCount++);
        pool = DefaultJobPool.getInstance();
        timeoutMillis = 30000;
        runnable = new JobRunnable(this);
    }

    protected abstract void execute();

    protected void onComplete() {

    }

    protected final void setPool(JobThreadPool pool) {
        this.pool = pool;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void cancel() {
        if (pool != null) {
            pool.remove(this);
        }

        // The flag is set even when the job is in no pool.
        cancelled = true;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public void onTimeout() {

    }

    protected Runnable getRunnable() {
        return runnable;
    }

    @Override
    protected void finalize() throws Throwable {
        if (pool != null) {
            pool.remove(this);
        }

        super.finalize();
    }

    public boolean isFinished() {
        return finished;
    }

    public String getName() {
        return name;
    }
}
