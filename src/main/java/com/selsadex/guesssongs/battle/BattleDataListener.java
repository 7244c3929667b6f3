/*
 * Receives the battle SDK's data-loading callbacks for BattleManager and shows a toast for each.
 * On a result it stores the data in the manager before acting on its rank level.
 */
package com.selsadex.guesssongs.battle;

import com.selsadex.guesssongs.DeviceHelper;

class BattleDataListener implements com.bridetra.platform.single.e.TaskListener {
    final BattleManager manager;

    BattleDataListener(BattleManager battleManager) {
        this.manager = battleManager;
    }

    @Override
    public void onStart() {
        DeviceHelper.getInstance().sendToastMessage("加载争霸赛数据失败");
    }

    @Override
    public void onResult(com.bridetra.platform.single.l.CallbackResult battleData) {

        manager.battleInfo = battleData;
        DeviceHelper.getInstance().sendToastMessage("加载争霸赛数据成功！");
        // Level 3 joins the contest and level 1 shows the dialog; any other level only keeps the
        // stored data.
        int status = manager.battleInfo.getRankLevel();
        if (status == 3) {
            manager.joinBattle();
        } else if (status == 1) {
            manager.showDialog();
        }
    }

    @Override
    public void onStop() {
        DeviceHelper.getInstance().sendToastMessage("没有可以使用的争霸赛活动");
    }
}
