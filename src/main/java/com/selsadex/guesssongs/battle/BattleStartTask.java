package com.selsadex.guesssongs.battle;

import android.os.Message;

import com.selsadex.guesssongs.CommonInfo;
import com.selsadex.guesssongs.DeviceHelper;

class BattleStartTask implements Runnable {
    final BattleManager manager;
    private final int price;

    BattleStartTask(BattleManager battleManager, int price) {
        manager = battleManager;
        this.price = price;
    }

    /**
     * Runs off the main thread. After a 500 ms pause it queues message 7 with the price to the
     * activity handler.
     */
    @Override
    public void run() {
        DeviceHelper.getInstance().sleep(500);
        Message m = new Message();
        m.what = 7;
        m.arg1 = price;
        CommonInfo.activity.handler.sendMessage(m);
    }
}
