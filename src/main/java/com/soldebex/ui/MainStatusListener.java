/*
 * Sample SmsStatusListener for MainActivity that shows a toast for final statuses 1 to 4 and then
 * closes the shared progress dialog; onResult is left empty.
 */
package com.soldebex.ui;

import android.widget.Toast;

class MainStatusListener implements SmsStatusListener {

    private final MainActivity activity;

    MainStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int choice) {
        // 暂时不需要处理这个返回
    }

    @Override
    public void onResultMessage(int statusCode, String message) {
        if (statusCode == 1) {
            // 支付成功
            Toast.makeText(activity, "", 1000).show();
        } else if (statusCode == 2) {
            // 支付失败
            Toast.makeText(activity, "", 1000).show();
        } else if (statusCode == 3) {
            // 客户端取消
            Toast.makeText(activity, "", 1000).show();
        } else if (statusCode == 4) {
            // 用户取消支付
            Toast.makeText(activity, "", 1000).show();
        }
        // Runs for every status, including codes the branches above skip, such as 5, and does
        // nothing when no progress dialog is open.
        SmsBillingManager.getInstance().dismissProgress();
    }
}
