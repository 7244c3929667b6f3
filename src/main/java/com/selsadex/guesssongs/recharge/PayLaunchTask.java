/*
 * Runs on RechargeManager's handler thread and opens the store payment activity with a bundle
 * describing the purchase; exceptions are printed and swallowed.
 */
package com.selsadex.guesssongs.recharge;

import android.content.Intent;
import android.os.Bundle;

import com.estore.ui.CTEStoreSDKActivity;
import com.selsadex.guesssongs.CommonInfo;

class PayLaunchTask implements Runnable {

    final RechargeTask task;
    private final int amount;

    PayLaunchTask(RechargeTask rechargeTask, int price) {
        this.task = rechargeTask;
        amount = price;
    }

    @Override
    public void run() {

        try {
            Intent intent = new Intent();
            intent.setClass(task.manager.context, CTEStoreSDKActivity.class);
            Bundle bundle = new Bundle();
            // Price 4 yields its own code and 180 coins, so chargeName is "180金币"; an unlisted
            // price such as 3 falls back to the price-2 code and 80 coins while price stays "3".
            String code = task.manager.codeForPrice(amount);
            int coins = task.manager.coinsForCode(code);
            bundle.putString("appcode", code);
            bundle.putString("channelId", "2235");
            bundle.putBoolean("ScreenHorizontal", false);
            bundle.putString("chargeName", coins + "金币");
            bundle.putInt("priceType", 0);
            bundle.putString("price", amount + "");
            bundle.putString("requestId", amount + "");
            intent.putExtras(bundle);
            // The result returns to the activity with request code 0.
            CommonInfo.activity.startActivityForResult(intent, 0);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
