/*
 * Pool-thread wrapper: calls execute, marks the job finished, posts it to Job.mainHandler as
 * message 1, then detaches it from its pool.
 */
package com.baidu.music.manager;

import com.baidu.util.LogUtil;

class JobRunnable implements Runnable {
    final Job job;

    JobRunnable(Job job) {
        this.job = job;
    }

    @Override
    public void run() {
        job.execute();
        job.finished = true;

        Job.mainHandler.sendMessage(Job.mainHandler.obtainMessage(1, job));

        LogUtil.debug("Job", job.name + " finished, bye!");

        if (job.pool != null) {
            job.pool.remove(job);
        }
    }
}
