/*
 * Runnable that SmsResultReceiver posts with runOnUiThread when the send result is not RESULT_OK;
 * it reaches the context through the receiver's manager.
 */
package com.soldebex.ui;

import android.widget.Toast;

// 短信发送失败时在主线程弹出提示
class SmsFailureToast implements Runnable {

    private final SmsResultReceiver receiver;

    SmsFailureToast(SmsResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Toast.makeText(SmsBillingManager.getContext(SmsResultReceiver.getManager(receiver)), "", 1000).show();
    }
}
