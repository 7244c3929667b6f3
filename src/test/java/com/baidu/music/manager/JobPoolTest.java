/*
 * Checks two job pools using a job that records its threads and flags and blocks in execute on a
 * latch the test controls. BatchJobPool runs execute on a worker thread and onComplete on the main
 * looper's thread. ParallelJobPool calls onTimeout once the job's timeout has passed on the main
 * looper, and the blocked execute is then interrupted.
 */
package com.baidu.music.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.music.MusicTestSupport;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobPoolTest {

    /**
     * execute waits on release for up to 20 s. An interrupt during that wait counts down
     * interrupted, which the timeout test awaits.
     */
    static class RecordingJob extends Job {
        final CountDownLatch release;
        final CountDownLatch interrupted = new CountDownLatch(1);
        Thread worker;
        Thread completedOn;
        boolean timedOut;

        RecordingJob(CountDownLatch release) {
            this.release = release;
        }

        @Override
        protected void execute() {
            worker = Thread.currentThread();
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        }

        @Override
        protected void onComplete() {
            completedOn = Thread.currentThread();
        }

        @Override
        public void onTimeout() {
            timedOut = true;
        }
    }

    @Test
    public void onCompleteRunsOnTheMainThread() throws Exception {
        // A latch of zero lets execute return at once, so only the thread that completion runs on
        // is under test.
        RecordingJob job = new RecordingJob(new CountDownLatch(0));
        BatchJobPool.submitJob(job);
        MusicTestSupport.waitFor(() -> job.completedOn != null);
        assertEquals(Looper.getMainLooper().getThread(), job.completedOn);
        assertTrue(job.worker != job.completedOn);
    }

    @Test
    public void onTimeoutRunsAfterTheJobsTimeoutAndCancelsIt() throws Exception {
        // A latch of one keeps execute blocked until the timeout interrupts it.
        RecordingJob job = new RecordingJob(new CountDownLatch(1));
        ParallelJobPool.submitJob(job);
        MusicTestSupport.waitFor(() -> job.worker != null);
        // Advancing the main looper to 100 ms short of getTimeoutMillis leaves onTimeout uncalled.
        // Advancing 200 ms more passes the timeout, and the flag is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(job.getTimeoutMillis() - 100));
        assertEquals(false, job.timedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(job.timedOut);
        assertTrue(job.interrupted.await(5, TimeUnit.SECONDS));
    }
}
