/*
 * Reporter the SDK calls with events. A MONEY event turns BattleManager's pending award into
 * message 8, and detail events show their error message as a toast.
 */
package com.selsadex.guesssongs.battle;

import android.os.Message;

import com.selsadex.guesssongs.CommonInfo;
import com.selsadex.guesssongs.DeviceHelper;

class BattleSdkCallback extends com.bridetra.platform.single.event.AbstractReporter {
    final BattleManager manager;

    BattleSdkCallback(BattleManager battleManager) {
        manager = battleManager;
    }


    @Override
    public void sendEvent(String event) {
    }

    @Override
    public void sendEventWithValue(String value, String key) {
        int gold = 0;
        // Only the key is checked and the value is ignored. Taking the award resets it, so
        // repeated MONEY events send 0 unless a new award was set between them.
        if (key.equals("MONEY")) {
            gold = manager.takePendingAward();
            Message m = new Message();
            m.what = 8;
            m.arg1 = gold;
            CommonInfo.activity.handler.sendMessage(m);
        }

    }

    @Override
    public void sendEventDetail(String primevalPack, String status,
                                int errorCode, String errorMsg) {
        DeviceHelper.getInstance().sendToastMessage(errorMsg);

    }

    @Override
    public void sendEventDetailAsync(String primevalPack, String status,
                                     int errorCode, String errorMsg) {
        DeviceHelper.getInstance().sendToastMessage(errorMsg);
    }
}
