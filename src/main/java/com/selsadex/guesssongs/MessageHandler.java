/*
 * Dispatches the activity handler's messages by their what code, so the work runs on the handler's
 * thread. Code 0 shows a toast, 1 starts a music download, 5 opens a URL, 7 starts a battle
 * payment, 8 runs the native callback, 9 uploads a score and 10 shows the ranking. Every other
 * code is ignored.
 */
package com.selsadex.guesssongs;

import android.os.Handler;
import android.os.Message;

import com.selsadex.guesssongs.battle.BattleManager;
import com.selsadex.guesssongs.download.MusicDownloader;

class MessageHandler extends Handler {
    final GuessSongs activity;

    MessageHandler(GuessSongs activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        String content;
        int coins;
        String msg;
        int taskId;
        String url;
        long musicId;
        String songName;
        int sex;
        switch (message.what) {
            case 0:
                // obj must be non-null for codes 0, 1 and 5 because toString is called on it.
                content = message.obj.toString();
                DeviceHelper.getInstance().showToast(content);
                break;
            case 1:
                // arg1 is widened to long for startDownload.
                musicId = message.arg1;
                sex = message.arg2;
                songName = message.obj.toString();
                DeviceHelper.getInstance().debugLog(musicId);
                MusicDownloader.getInstance().startDownload(musicId, songName, sex);
                break;
            case 5:
                url = message.obj.toString();
                DeviceHelper.getInstance().openUrl(url);
                break;
            case 7:
                taskId = message.arg1;
                coins = BattleManager.getInstance().coinsForPrice(taskId);
                // Formats the battle_pay_alert_message text with the coin count that BattleManager
                // gives for this price id. The id is then recorded as the pending award before
                // payment is requested with that text.
                msg = String.format(activity.context.getResources().getString(R.string.battle_pay_alert_message), coins);
                BattleManager.getInstance().setPendingAward(taskId);
                com.bridetra.platform.single.PaymentService.getInstance().pay("MONEY", taskId, msg, true, false);
                break;
            case 8:
                taskId = message.arg1;
                DeviceHelper.getInstance().startNativeCallback(taskId);
                break;
            case 9:
                taskId = message.arg1;
                BattleManager.getInstance().uploadScore(taskId);
                break;
            case 10:
                BattleManager.getInstance().showRanking();
                break;
            default:
                break;
        }
    }
}
