/*
 * Turns the SDK's balance queries into UI messages: a MONEY balance is parsed and sent to the
 * activity handler as message 8, the same message code BattleSdkCallback uses for awards.
 */
package com.selsadex.guesssongs.battle;

import android.os.Message;

import com.selsadex.guesssongs.CommonInfo;

import java.util.ArrayList;

class PayResultListener implements com.bridetra.platform.single.e.QueryListener {

    final BattleManager manager;

    PayResultListener(BattleManager battleManager) {
        manager = battleManager;
    }

    @Override
    public void onQueryResult(String packName, String balanceType, String balance) {
        if (balanceType != null && !balanceType.equals("")
                && balanceType.equals("MONEY")) {
            // The balance must be a decimal integer string; anything else makes parseInt throw
            // NumberFormatException.
            int totalMoney = Integer.parseInt(balance);
            Message m = new Message();
            m.what = 8;
            m.arg1 = totalMoney;
            CommonInfo.activity.handler.sendMessage(m);
        }
    }

    @Override
    public void onListLoaded(ArrayList array) {
        for (String balanceType: (ArrayList<String>)array) {
            if (balanceType != null && balanceType.equals("")) {
            }

        }
    }



}
