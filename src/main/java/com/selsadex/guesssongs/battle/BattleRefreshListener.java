package com.selsadex.guesssongs.battle;

class BattleRefreshListener implements com.bridetra.platform.single.e.ResultListener {

    final BattleManager manager;

    BattleRefreshListener(BattleManager battleManager) {
        manager = battleManager;
    }

    /**
     * Shows the ranking as soon as refreshed data arrives. A failed refresh is ignored.
     */
    @Override
    public void onDataReady(com.bridetra.platform.single.l.CallbackResult battleData) {
        manager.showRanking();
    }

    @Override
    public void onCancel() {
    }
}
