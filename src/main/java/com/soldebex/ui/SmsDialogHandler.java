/*
 * Callback of the landscape first dialog. Action 1 opens the second confirmation dialog, built
 * from the fields that showConfirm stored and handled by SmsChoiceHandler. Action 2 reports status
 * 4, and action 5 is passed through as status 5. SmsEnsureOneTouchListener sends 5 when its button
 * is released, so that button reports status 5 and does not open the second dialog. Other values
 * do nothing.
 */
package com.soldebex.ui;

import com.ixrivik.logging.util.LogFileUtil;

// 短信展示框的回调
class SmsDialogHandler implements SmsActionListener {

    private final SmsBillingManager manager;

    SmsDialogHandler(SmsBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(int type) {
        if (type == 1) {
            // 点击了确定，展示第二次确认界面
            LogFileUtil.writeLog("", "", "smsSdkLog");
            SmsEnSureDialog dialog = new SmsEnSureDialog(SmsBillingManager.getContext(manager),
                    SmsBillingManager.getProductName(manager), SmsBillingManager.getSmsContent(manager),
                    SmsBillingManager.getTitle(manager), SmsBillingManager.getButtonText(manager),
                    SmsBillingManager.getPrice(manager),
                    new SmsChoiceHandler(manager));
            dialog.show();
        } else if (type == 2) {
            // 点击了取消
            try {
                LogFileUtil.writeLog("S22:用户取消支付", "", "smsSdkLog");
                // Exceptions from the caller's callback are only printed, so they do not reach the
                // dialog.
                SmsBillingManager.getCallback(manager).onResultMessage(4, "用户取消支付");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (type == 5) {
            // 将状态5透传给回调
            try {
                LogFileUtil.writeLog("", "", "smsSdkLog");
                SmsBillingManager.getCallback(manager).onResultMessage(5, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
