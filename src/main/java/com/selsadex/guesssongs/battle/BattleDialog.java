/*
 * Dialog whose cancel clears BattleManager.dialog, so the next showDialog builds a new dialog
 * instead of reusing this cancelled one.
 */
package com.selsadex.guesssongs.battle;

import android.content.Context;

import com.selsadex.guesssongs.dialog.BaiduBrideTraDialog;

class BattleDialog extends BaiduBrideTraDialog {
    final BattleManager manager;

    BattleDialog(BattleManager battleManager, Context context) {
        super(context);
        manager = battleManager;
    }

    @Override
    public void cancel() {
        super.cancel();
        manager.dialog = null;

    }
}
