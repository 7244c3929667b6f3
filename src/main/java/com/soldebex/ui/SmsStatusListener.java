/*
 * Implemented by callers. Status codes sent by the shown classes are 1, 2, 4 and 5.
 */
package com.soldebex.ui;

public interface SmsStatusListener {
    // 自定义确认界面回调
    public void onResult(int choice);

    // 最终的支付结果回调
    public void onResultMessage(int statusCode, String message);
}
