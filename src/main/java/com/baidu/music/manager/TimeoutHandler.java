package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.util.LogUtil;

/**
 * Main-looper handler for message 1, which JobThreadPool.submit posts after a job's timeout; an
 * unfinished job gets onTimeout, then every job arriving here is cancelled, which removes it from
 * its pool.
 */
class TimeoutHandler extends Handler {
    TimeoutHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Job job = (Job) msg.obj;
                if (job != null) {
                    if (!job.isFinished()) {
                        LogUtil.debug("ThreadPool", job.getName() + " time out!");
                        job.onTimeout();
                    }
                    job.cancel();
                }
                break;

            default:
                break;
        }
    }
}
