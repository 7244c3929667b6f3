/*
 * Shows a toast on the manager's context when run; Toast needs a thread with a Looper, so it runs
 * posted to the main thread.
 */
package com.soldebex.ui;

import android.widget.Toast;

// 卡状态检测失败时在主线程弹出提示
class SimNotReadyToast implements Runnable {

    private final SmsBillingManager manager;

    SimNotReadyToast(SmsBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Toast.makeText(SmsBillingManager.getContext(manager), "", 2000).show();
    }
}
