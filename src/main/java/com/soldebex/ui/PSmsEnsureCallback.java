/*
 * Listener for the portrait first confirmation. Action 1 opens the portrait second confirmation,
 * filled from the manager's product, content, title, button text and price. The choice made there
 * goes to a SmsChoiceHandler for the same manager. Action 2 writes a cancel line to the smsSdkLog
 * log and reports result 4 to the manager's callback. Other values do nothing.
 */
package com.soldebex.ui;

import com.ixrivik.logging.util.LogFileUtil;

// 竖屏第一次确认框的回调
class PSmsEnsureCallback implements SmsActionListener {

    private final SmsBillingManager manager;

    PSmsEnsureCallback(SmsBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(int type) {
        if (type == 1) {
            // 点击了确定，展示竖屏的第二次确认界面，其选择交给 SmsChoiceHandler
            final SmsChoiceHandler handler = new SmsChoiceHandler(manager);
            PSmsEnSureDialog dialog = new PSmsEnSureDialog(SmsBillingManager.getContext(manager),
                    SmsBillingManager.getProductName(manager), SmsBillingManager.getSmsContent(manager),
                    SmsBillingManager.getTitle(manager), SmsBillingManager.getButtonText(manager),
                    SmsBillingManager.getPrice(manager), new SmsActionListener() {
                        public void onAction(int choice) {
                            handler.onChoice(choice);
                        }
                    });
            dialog.show();
        } else if (type == 2) {
            // 点击了取消
            LogFileUtil.writeLog("S22:用户取消支付", "", "smsSdkLog");
            SmsBillingManager.getCallback(manager).onResultMessage(4, "用户取消支付");
        }
    }
}
