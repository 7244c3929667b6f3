package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs onComplete of a finished job on the handler's looper; JobRunnable sends message 1 with the job.
 */
class JobResultHandler extends Handler {
    JobResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.obj instanceof Job) {
            ((Job) msg.obj).onComplete();
        }
    }
}
