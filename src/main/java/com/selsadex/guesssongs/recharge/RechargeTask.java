/*
 * Waits 500 ms off the main thread, then posts a PayLaunchTask for the same amount to
 * RechargeManager's handler.
 */
package com.selsadex.guesssongs.recharge;

import com.selsadex.guesssongs.DeviceHelper;

class RechargeTask implements Runnable {

    final RechargeManager manager;
    private final int amount;

    RechargeTask(RechargeManager rechargeManager, int price) {
        this.manager = rechargeManager;
        amount = price;
    }

    @Override
    public void run() {
        DeviceHelper.getInstance().sleep(500);

        try {
            // If init never ran, handler is null and the NullPointerException is caught and
            // printed.
            manager.handler.post(new PayLaunchTask(this,amount));

        } catch (Exception e) {
            System.out.println("err");
            e.printStackTrace();
        }
        return;

    }


}
