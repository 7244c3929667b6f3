package com.soldebex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrivik.logging.util.LogFileUtil;

// 监听短信系统回调的广播接收器
class SmsResultReceiver extends BroadcastReceiver {

    private final SmsBillingManager manager;

    SmsResultReceiver(SmsBillingManager manager) {
        this.manager = manager;
    }

    static SmsBillingManager getManager(SmsResultReceiver receiver) {
        return receiver.manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of -1 makes any intent without the token fail the check below and be
        // ignored.
        int token = intent.getIntExtra("SMS_TOKEN", -1);
        // Both the token 1234 and the action must match what sendSms put in the sent intent.
        if (token == 1234 && intent.getAction().equals("com.ixrivik.multimodebilling.sms")) {
            try {
                // 收到返回,取消定时器
                if (SmsBillingManager.getTimer(manager) != null) {
                    // Cancelling first keeps the timer's onFinish from also reporting status 1.
                    SmsBillingManager.getTimer(manager).cancel();
                }
                LogFileUtil.writeLog("S61:接收到系统系统发送短信结果回调", "", "smsSdkLog");
                // RESULT_OK reports status 1. Any other result code shows a toast on the main
                // thread, logs the code and reports status 2. Both branches upload the log.
                if (getResultCode() == android.app.Activity.RESULT_OK) {
                    LogFileUtil.writeLog("S71:给游戏发送支付成功回调结果", "", "smsSdkLog");
                    LogFileUtil.writeLog("S71:成功发送道具", "", "smsSdkLog");
                    SmsBillingManager.getCallback(manager).onResultMessage(1, "");
                    SmsBillingManager.triggerLogUpload(manager);
                } else {
                    ((Activity) SmsBillingManager.getContext(manager)).runOnUiThread(new SmsFailureToast(this));
                    LogFileUtil.writeLog("" + getResultCode(), "", "smsSdkLog");
                    LogFileUtil.writeLog("S72:失败不送道具", "", "smsSdkLog");
                    SmsBillingManager.getCallback(manager).onResultMessage(2, "");
                    SmsBillingManager.triggerLogUpload(manager);
                }
                // Unregisters itself after the outcome is reported; a later unregister attempt by
                // other code then throws and is caught there.
                SmsBillingManager.getContext(manager).unregisterReceiver(SmsBillingManager.getReceiver(manager));
            } catch (Exception ex) {
                // Any exception in the block, including one from the callback or from
                // unregistering, ends in status 1 with the exception message and a log upload.
                LogFileUtil.writeLog("" + ex.getMessage(), "", "smsSdkLog");
                SmsBillingManager.getCallback(manager).onResultMessage(1, ex.getMessage());
                SmsBillingManager.triggerLogUpload(manager);
            }
        }
    }
}
