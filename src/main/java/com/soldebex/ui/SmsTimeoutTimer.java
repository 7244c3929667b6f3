/*
 * Timeout for the send-result broadcast. If it is not cancelled before it expires, onFinish
 * unregisters the receiver, reports status 1 and uploads the log. Every failure path in sendSms,
 * SmsChoiceHandler and SmsResultReceiver cancels it first, so status 1 is not reported after a
 * failure. onTick writes the remaining milliseconds to the log; with 10000 and 1000, about ten
 * values.
 */
package com.soldebex.ui;

import android.os.CountDownTimer;

import com.ixrivik.logging.util.LogFileUtil;

// 发送短信后，应当进行检测，此处为超时定时器
class SmsTimeoutTimer extends CountDownTimer {

    private final SmsBillingManager manager;

    public SmsTimeoutTimer(SmsBillingManager manager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
    }

    @Override
    public void onFinish() {
        try {
            // Wrapped because the receiver may already have been unregistered, or may never have
            // been registered.
            SmsBillingManager.getContext(manager).unregisterReceiver(SmsBillingManager.getReceiver(manager));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LogFileUtil.writeLog("S62:超时未收到回调，返回成功消息", "", "smsSdkLog");
        LogFileUtil.writeLog("S62:超时发送道具", "", "smsSdkLog");
        SmsBillingManager.getCallback(manager).onResultMessage(1, "超时未收到回调");
        SmsBillingManager.triggerLogUpload(manager);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogFileUtil.writeLog("" + millisUntilFinished, "", "smsSdkLog");
    }
}
