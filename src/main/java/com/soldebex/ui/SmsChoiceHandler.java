/*
 * Handles the second confirmation. It first passes the raw choice to the caller's onResult. Choice
 * 1 starts a 10-second timer, registers a fresh receiver for the send result, shows the progress
 * dialog and sends the SMS. Choice 2 reports status 4. Any other value reaches only onResult.
 */
package com.soldebex.ui;

import android.content.IntentFilter;

import com.ixrivik.logging.util.LogFileUtil;

// 选择是否支付的回调
class SmsChoiceHandler implements SmsChoiceListener {

    private final SmsBillingManager manager;

    SmsChoiceHandler(SmsBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChoice(int choice) {
        SmsBillingManager.getCallback(manager).onResult(choice);
        if (choice == 1) {
            // 点击了确定按钮
            try {
                // 10000 ms with 1000 ms ticks: onTick logs about once a second, and unless it is
                // cancelled, onFinish reports status 1 after 10 seconds. The timer starts before
                // the receiver is registered and the SMS sent, so the wait is counted from the
                // moment of confirmation.
                SmsBillingManager.setTimer(manager, new SmsTimeoutTimer(manager, 10000L, 1000L));
                SmsBillingManager.getTimer(manager).start();
                LogFileUtil.writeLog("S31:用户确认选择，准备发送短信", "", "smsSdkLog");
                // Receiver and filter are stored in the manager, so sendSms, the timer and the
                // receiver itself can unregister this same instance.
                SmsBillingManager.setReceiver(manager, new SmsResultReceiver(manager));
                SmsBillingManager.setIntentFilter(manager, new IntentFilter("com.ixrivik.multimodebilling.sms"));
                SmsBillingManager.getContext(manager).registerReceiver(SmsBillingManager.getReceiver(manager),
                        SmsBillingManager.getIntentFilter(manager));
                // 显示进度条，提示正在发送短信
                manager.showProgress("");
                // 发送短信，进行支付
                SmsBillingManager.dispatchSend(manager, SmsBillingManager.getOrderId(manager));
            } catch (Exception ex) {
                // 出现异常，回调支付失败，取消定时器、取消显示进度条
                if (SmsBillingManager.getTimer(manager) != null) {
                    // The timer may be null if its creation was the step that failed.
                    SmsBillingManager.getTimer(manager).cancel();
                }
                ex.printStackTrace();
                LogFileUtil.writeLog("发送短信产生异常:" + ex.getMessage(), "", "smsSdkLog");
                manager.dismissProgress();
                try {
                    // Wrapped because the failure may have come before registration, and
                    // unregistering an unregistered receiver throws.
                    SmsBillingManager.getContext(manager).unregisterReceiver(SmsBillingManager.getReceiver(manager));
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                // The failure text carries the exception message.
                SmsBillingManager.getCallback(manager).onResultMessage(2, "短信发送异常:" + ex.getMessage());
                SmsBillingManager.triggerLogUpload(manager);
            }
        } else if (choice == 2) {
            // 点击了取消按钮，回调支付取消
            try {
                LogFileUtil.writeLog("S32:用户取消支付", "", "smsSdkLog");
                // Status 4 is the same user-cancel code that SmsDialogHandler sends from the first
                // dialog.
                SmsBillingManager.getCallback(manager).onResultMessage(4, "用户取消支付");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
